/*
 * Launches the app through the manifest's launch intent and checks the first screens. The
 * application class is MainApplication and the WeChat app id is configured. The waiting dialog
 * shows "登录中...", and the login screen offers QQ and WeChat. The printed lines show what a user
 * would see.
 */
package com.torbebex.xiuxian.ddx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The README's start command: starts the app as the launcher does and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsWaitingDialogThenLoginScreen() throws Exception {
        // Static login state is reset first, because Robolectric reuses the JVM and LoginTest
        // leaves logins behind.
        AppTestSupport.newProcess();
        Activity app = AppTestSupport.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(AppActivity.sAppId, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).appId);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals(Arrays.asList("登录中..."), AppTestSupport.texts(waiting.getWindow().getDecorView()));
        System.out.println("Started " + app.getClass().getName() + ", dialog shows: "
                + AppTestSupport.texts(waiting.getWindow().getDecorView()));

        // With no saved login, the start requests LoginActivity as the next activity. It must show
        // exactly the two login buttons and stay open.
        LoginActivity login = AppTestSupport.openLoginScreen(app);
        System.out.println("Foreground activity: " + login.getClass().getName() + ", it shows: "
                + AppTestSupport.texts(login.getWindow().getDecorView()));
        assertEquals(Arrays.asList("QQ登录", "微信登录"), AppTestSupport.texts(login.getWindow().getDecorView()));
        assertFalse(login.isFinishing());
    }
}
