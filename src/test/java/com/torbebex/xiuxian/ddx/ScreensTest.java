/*
 * Robolectric tests for two screens: the activity that the manifest resolves for WeChat's callback
 * name, and ActivityView with its web view. Before each test AppTestSupport.newProcess runs, and
 * each screen is built through setup so it is created, started and resumed before the checks. The
 * callback tests cast the screen to IWXAPIEventHandler and call onResp on it directly, as the
 * WeChat SDK would. They then check the result through the toast Robolectric records and through
 * isFinishing.
 */
package com.torbebex.xiuxian.ddx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tmgp.douziddx.R;
import com.torbebex.xiuxian.view.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The WeChat callback screen as WeChat starts it, and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void newProcess() throws Exception {
        AppTestSupport.newProcess();
    }

    /** Starts the component WeChat calls, <app package>.wxapi.WXEntryActivity. */
    private static Activity startWeChatCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
        // The name resolves to an activity-alias, so targetActivity holds the class that really
        // runs. If nothing resolves, resolveActivity returns null and this line throws. If the
        // name is a plain activity rather than an alias, targetActivity is null and Class.forName
        // fails.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Class<? extends Activity> type = Class.forName(info.targetActivity).asSubclass(Activity.class);
        // The same intent is passed on, so the screen sees the component name WeChat would send
        // rather than its own class name.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sets errCode on the given answer and returns that same object, so each test case can build
     * its answer inline.
     */
    private static BaseResp resp(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void weChatCallbackShowsTheFirstAnswerThenFinishes() throws Exception {
        Activity screen = startWeChatCallback();
        assertEquals("com.torbebex.xiuxian.ddx.wxapi.WXEntryActivity", screen.getClass().getName());

        ((IWXAPIEventHandler) screen).onResp(resp(new SendAuth.Resp(), 0));
        ((IWXAPIEventHandler) screen).onResp(resp(new SendAuth.Resp(), -2));

        // Only the first answer's toast appears. The success answer finishes the screen, and the
        // cancel answer (-2) after it adds no second toast, so the count stays at 1.
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weChatAnswersShowTheirMessages() throws Exception {
        // Each row pairs a WeChat answer with the toast text it must produce. The kind of answer
        // matters as well as the code: a share with code -1 must give the login-failure text.
        Object[][] cases = {
                {resp(new SendMessageToWX.Resp(), 0), "分享成功"},
                {resp(new SendAuth.Resp(), -2), "取消授权"},
                {resp(new SendAuth.Resp(), -4), "认证失败"},
                {resp(new SendMessageToWX.Resp(), -1), "登录失败"},
        };
        for (Object[] c : cases) {
            // A fresh screen is needed for each case, because every answer finishes the screen it
            // reaches.
            Activity screen = startWeChatCallback();
            ((IWXAPIEventHandler) screen).onResp((BaseResp) c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void webPageScreenLoadsTheGivenUrlOnATransparentBackground() {
        String url = "file:///android_asset/index.html";
        // The page address travels in the intent extra "url". By the time setup returns, the
        // screen has already asked its web view to load it.
        ActivityView screen = Robolectric.buildActivity(ActivityView.class, new Intent().putExtra("url", url)).setup().get();

        X5WebView webView = screen.findViewById(R.id.web_view);
        // In this test environment X5WebView's getView is a platform WebView. Its shadow records
        // the last loaded URL and the background colour.
        android.webkit.WebView systemView = (android.webkit.WebView) webView.getView();
        assertEquals(url, shadowOf(systemView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // A background colour of 0 is ARGB 0x00000000, which is fully transparent.
        assertEquals(0, shadowOf(systemView).getBackgroundColor());
    }
}
