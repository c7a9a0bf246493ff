/*
 * Robolectric tests that drive SelfUpdateManager end to end. A JDK HttpServer on a free loopback
 * port serves a fixed body for every path except /missing. The singleton is reset by reflection
 * before each test and destroyed after it, and one Recorder collects every callback. Downloads
 * finish on other threads, so tests poll with await before asserting, and installs and broadcasts
 * go through Robolectric's shadow package manager and main looper.
 */
package com.tencent.tmselfupdatesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tmassistantbase.common.download.ITMAssistantDownloadClientListener;
import com.tencent.tmassistantbase.common.download.TMAssistantDownloadClient;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The store self-update, store apk and file download jobs through SelfUpdateManager, with
 * downloads served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateManagerTest {
    /**
     * Package name of the store. PackageInstallCallback reacts only to this name.
     */
    private static final String STORE = "com.tencent.android.qqdownloader";
    /**
     * Body served for every found path, so a saved file can be compared byte for byte. It is 15
     * bytes long.
     */
    private static final byte[] BODY = "store apk bytes".getBytes();

    private HttpServer server;
    private Application app;
    private SelfUpdateManager manager;
    private final Recorder recorder = new Recorder();

    /** Hears every callback the manager and its download clients give. */
    private static class Recorder implements ITMSelfUpdateListener, YYBDownloadListener, ITMAssistantDownloadClientListener {
        /**
         * The lists are copy-on-write because download callbacks arrive on other threads while the
         * test thread reads them.
         */
        final List<Integer> appStates = new CopyOnWriteArrayList<>();
        final List<Integer> yybStates = new CopyOnWriteArrayList<>();
        /**
         * Each check is kept as "state receiveLen totalLen", so one string comparison checks all
         * three values.
         */
        final List<String> checks = new CopyOnWriteArrayList<>();
        final List<Integer> fileStates = new CopyOnWriteArrayList<>();

        @Override
        public void onDownloadAppStateChanged(int state, int errorCode, String errorMessage) {
            appStates.add(state);
        }

        @Override
        public void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMessage) {
            yybStates.add(state);
        }

        @Override
        public void onCheckDownloadYYBState(String url, int state, long receiveLen, long totalLen) {
            checks.add(state + " " + receiveLen + " " + totalLen);
        }

        @Override
        public void onDownloadSDKTaskStateChanged(TMAssistantDownloadClient client, String url, int state, int errorCode, String errorMessage) {
            fileStates.add(state);
        }

        @Override
        public void onDownloadSDKTaskProgressChanged(TMAssistantDownloadClient client, String url, long receiveLen, long totalLen) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The singleton survives between tests in the same JVM. Clearing its private field makes
        // getInstance build a fresh manager.
        Field instance = SelfUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /missing gets a 404 with length -1, meaning no body, which drives the failure test.
            // Every other path gets 200 and BODY.
            boolean found = !exchange.getRequestURI().getPath().equals("/missing");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? BODY : new byte[0]);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        manager = SelfUpdateManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.destroy();
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The download URL is replaced after init so the store apk comes from the local server. The
     * recorder is added last, so callbacks raised during init are not recorded.
     */
    private void init() {
        manager.init(app, "via", "channel", "md5");
        manager.downloadUrl = url("/yyb.apk");
        manager.addListener(recorder);
    }

    /**
     * Registers the store package in the shadow package manager so the manager finds the store
     * installed.
     */
    private PackageInfo installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        shadowOf(app.getPackageManager()).installPackage(store);
        return store;
    }

    /**
     * Polls every 20 ms for up to 500 tries, about 10 seconds, then asserts once more, so a
     * timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void selfUpdateNeedsInitThenOpensTheStoresAppDetailPage() throws Exception {
        // startSelfUpdate must throw until init has run.
        try {
            manager.startSelfUpdate();
            fail();
        } catch (Exception expected) {
        }
        init();
        installStore();

        // With the store installed, the call returns 0 and starts the store's detail page for this
        // app, whose package is passed as the pname query parameter.
        assertEquals(0, manager.startSelfUpdate());

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE, detail.getPackage());
        assertEquals(app.getPackageName(), detail.getData().getQueryParameter("pname"));
    }

    @Test
    public void selfUpdateWithoutTheStoreFailsTheTaskAndPreDownloadsTheStoreApk() throws Exception {
        init();

        // Without the store, the call still returns 0, but it reports 102 and starts the store apk
        // download in the background with pre-download enabled.
        assertEquals(0, manager.startSelfUpdate());

        // 102 is the only app state, and it is already recorded when the call returns.
        assertEquals(Arrays.asList(102), recorder.appStates);
        await(() -> recorder.yybStates.contains(4));
        assertTrue(manager.enabled);
        // mSavePath of the finished task names the saved file, whose bytes must equal BODY.
        String path = manager.getYybDownloadClient().getDownloadTaskState(manager.downloadUrl).mSavePath;
        assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void storeApkIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        init();
        manager.startYybDownload();
        await(() -> recorder.yybStates.contains(4));
        // Exactly two states arrive: 2, then 4, which is StartYybDownloadTask.STATE_SUCCEED.
        assertEquals(Arrays.asList(2, 4), recorder.yybStates);

        recorder.checks.clear();
        // The check reports the state with the received and total lengths. For the finished
        // download it gives "4 15 15".
        manager.checkYybDownloaded();
        await(() -> !recorder.checks.isEmpty());
        assertEquals("4 " + BODY.length + " " + BODY.length, recorder.checks.get(0));

        String path = manager.getYybDownloadClient().getDownloadTaskState(manager.downloadUrl).mSavePath;
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        // Registering archive info for the saved path makes that file read as the store package
        // when the install step inspects it.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, store);
        manager.startYybInstallIfDownloaded();
        // fromStartUpdate turns true once the apk is handed over. The install intent is then the
        // next started activity, typed as an apk and pointing at the saved path.
        await(() -> manager.fromStartUpdate);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());

        // once the store is installed, the update starts again through it
        installStore();
        // A PACKAGE_ADDED broadcast for the store, delivered by idling the main looper, makes
        // PackageInstallCallback clear fromStartUpdate and call startSelfUpdate again. This time
        // the call opens the store.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + STORE)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.fromStartUpdate);
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void listenersAreKeptOnceDroppedWhenCollectedAndRemovedByClearAndDestroy() throws Exception {
        init();
        // null is refused with false. Adding a listener that is already registered returns true
        // and still leaves one entry.
        assertFalse(manager.addListener(null));
        assertTrue(manager.addListener(recorder));
        // This Recorder has no strong reference. The loop forces collections and calls addListener
        // until that Recorder is gone, leaving only recorder.
        manager.addListener(new Recorder());
        for (int i = 0; i < 100 && manager.listeners.size() > 1; i++) {
            System.gc();
            Thread.sleep(10);
            manager.addListener(recorder);
        }
        assertEquals(1, manager.listeners.size());

        // After clearListeners, state 100 reaches nobody. After destroy, neither a direct state
        // change nor a store call from the app detail page reaches the re-added recorder, so
        // appStates stays empty.
        manager.clearListeners();
        manager.onAppStateChanged(100, 0, null);
        manager.addListener(recorder);
        manager.destroy();
        manager.onAppStateChanged(100, 0, null);
        TMAssistantCallYYB_V1.getInstance().addDownloadTaskFromAppDetail(new TMAssistantCallYYBParamStruct(), true, true);
        assertEquals(new ArrayList<Integer>(), recorder.appStates);
    }

    @Test
    public void appStatesReachTheListenersAndAreReportedByState() throws Exception {
        init();
        // Clearing the log keeps only this test's TMStat lines, each written as "event
        // opType,opId,errorCode".
        ShadowLog.clear();

        // Against the expected reports, 100 gives 4,301 with error 0 although 9 was passed, 5
        // gives 6,403,9 and 3 gives no report. With the store installed, 4 gives 4,302,9, and 102
        // gives 6,401,9. All five states still reach the listener.
        manager.onAppStateChanged(100, 9, null);
        manager.onAppStateChanged(5, 9, null);
        manager.onAppStateChanged(3, 9, null);
        installStore();
        manager.onAppStateChanged(4, 9, null);
        manager.onAppStateChanged(102, 9, null);

        assertEquals(Arrays.asList(100, 5, 3, 4, 102), recorder.appStates);
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TMStat")) {
            reports.add(item.msg);
        }
        assertEquals(Arrays.asList("b_self_update_sdk_op 4,301,0", "b_self_update_sdk_op 6,403,9",
                "b_self_update_sdk_op 4,302,9", "b_self_update_sdk_op 6,401,9"), reports);
    }

    @Test
    public void normalFileIsSaved() throws Exception {
        init();

        // downloadNormalFile returns 0 once the job is queued. The file arrives later under the
        // given name.
        assertEquals(0, manager.downloadNormalFile(url("/file.txt"), "file.txt", recorder));

        await(() -> recorder.fileStates.contains(4));
        // The finished task is looked up through getPatchClient(null), and its save path ends with
        // the requested file name.
        String path = manager.getPatchClient(null).getDownloadTaskState(url("/file.txt")).mSavePath;
        assertTrue(path.endsWith("file.txt"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void normalFileFailuresReachTheListenerOrReturnMinus111() throws Exception {
        init();

        // A 404 is not an error when the call is made: 0 is returned, and state 5 reaches the
        // listener later. A null URL is refused at once with -111.
        assertEquals(0, manager.downloadNormalFile(url("/missing"), "missing.txt", recorder));
        await(() -> recorder.fileStates.contains(5));
        assertEquals(-111, manager.downloadNormalFile(null, "none.txt", recorder));
    }
}
