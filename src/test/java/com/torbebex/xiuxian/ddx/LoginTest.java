/*
 * Login scenarios, each starting from reset statics: QQ success and cancel, WeChat without the app
 * and then WeChat's answer, a saved login offered on restart, and wake-ups carrying an account.
 * WeChat's answer is delivered by calling WXEntryActivity.onResp. Wake-ups are LoginActivity
 * intents with platform and openid extras. Timed prompts are driven by idling the main looper for
 * two seconds.
 */
package com.torbebex.xiuxian.ddx;

import static com.torbebex.xiuxian.ddx.AppTestSupport.answerQqLogin;
import static com.torbebex.xiuxian.ddx.AppTestSupport.installQq;
import static com.torbebex.xiuxian.ddx.AppTestSupport.launch;
import static com.torbebex.xiuxian.ddx.AppTestSupport.openLoginScreen;
import static com.torbebex.xiuxian.ddx.AppTestSupport.qqAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tmgp.douziddx.R;
import com.tencent.ysdk.framework.common.ePlatform;
import com.torbebex.xiuxian.beans.UserInfo;
import com.torbebex.xiuxian.ddx.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The login jobs from the app's start, with QQ, WeChat and wake-ups answered as those
 * apps do.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void newProcess() throws Exception {
        AppTestSupport.newProcess();
    }

    @Test
    public void qqLoginRecordsTheAccountAndClosesTheLoginScreen() throws Exception {
        installQq();
        Activity app = launch();
        LoginActivity login = openLoginScreen(app);

        // A QQ result with openid and nickname must close the login screen, fill UserInfo and hide
        // the waiting dialog. The host must start nothing more.
        answerQqLogin(login, Activity.RESULT_OK, qqAccount("qq-1", "Tom"));

        assertTrue(login.isFinishing());
        assertEquals("qq-1", UserInfo.getInstance().getUid());
        assertEquals("Tom", UserInfo.getInstance().getUname());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qqLoginCancelledShowsToastAndOneFreshLoginScreen() throws Exception {
        installQq();
        Activity app = launch();
        LoginActivity login = openLoginScreen(app);

        // A cancelled QQ answer shows a toast, closes this screen and starts one new login screen.
        answerQqLogin(login, Activity.RESULT_CANCELED, null);

        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // openLoginScreen consumes that new screen, and the null check after it shows no second
        // one was started.
        assertFalse(openLoginScreen(app).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(UserInfo.getInstance().getUid());
    }

    @Test
    public void weChatLoginWithoutWeChatThenWeChatsAnswerLogsIn() throws Exception {
        Activity app = launch();
        openLoginScreen(app).findViewById(R.id.wx_login_btn).performClick();
        assertEquals("手机未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());
        // The failed WeChat attempt leads the host to start a new login screen, which receives the
        // answer below.
        LoginActivity login = openLoginScreen(app);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.openId = "wx-1";
        resp.code = "auth-code";
        // An auth response with an openId and a code, handed straight to WXEntryActivity, logs in
        // wx-1 and closes the open login screen.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().onResp(resp);

        assertEquals("wx-1", UserInfo.getInstance().getUid());
        assertTrue(login.isFinishing());
    }

    /** Logs in with QQ, then starts the app again in a new process. */
    private Activity restartWithSavedQqLogin() throws Exception {
        // The first launch's QQ login is what the next launch offers. newProcess clears the
        // statics, so that offer comes from state kept outside them.
        installQq();
        answerQqLogin(openLoginScreen(launch()), Activity.RESULT_OK, qqAccount("qq-1", "Tom"));
        AppTestSupport.newProcess();
        return launch();
    }

    @Test
    public void savedLoginLeftAloneForTwoSecondsLogsInOnce() throws Exception {
        Activity app = restartWithSavedQqLogin();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt is a single text naming the saved account type, and no user is set until it
        // is answered.
        assertEquals(Arrays.asList("点击切换\n当前登录\nQQ账号"), AppTestSupport.texts(prompt.getWindow().getDecorView()));
        assertNull(UserInfo.getInstance().getUid());

        // Two seconds without a tap counts as "no switch": the prompt closes and the saved login
        // is applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prompt.isShowing());
        assertEquals("qq-1", UserInfo.getInstance().getUid());

        // a second "no switch", from cancelling the prompt, is dropped
        UserInfo.getInstance().setUid(null);
        prompt.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserInfo.getInstance().getUid());
        // The dropped answer does not open a login screen either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedLoginTappedOpensTheLoginScreen() throws Exception {
        Activity app = restartWithSavedQqLogin();
        Dialog prompt = ShadowDialog.getLatestDialog();

        // Tapping the message text is the switch: the prompt closes, and the login screen opens
        // with no user set.
        prompt.findViewById(R.id.id_tv_loadingmsg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(prompt.isShowing());
        LoginActivity login = openLoginScreen(app);
        assertFalse(login.isFinishing());
        assertNull(UserInfo.getInstance().getUid());

        // a failed login offers the saved login again; this prompt, left alone, logs it in
        answerQqLogin(login, Activity.RESULT_CANCELED, null);
        // The failed QQ answer brings back a switch prompt for the saved login.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("qq-1", UserInfo.getInstance().getUid());
    }

    /**
     * Builds a wake-up intent carrying the platform's numeric value and the account's openid.
     */
    private static Intent wakeUp(ePlatform platform, String openId) {
        return new Intent().putExtra("platform", platform.val()).putExtra("openid", openId);
    }

    @Test
    public void wakeUpWithAnotherAccountAsksWhichAccountToUse() throws Exception {
        installQq();
        answerQqLogin(openLoginScreen(launch()), Activity.RESULT_OK, qqAccount("qq-1", "Tom"));

        // A WeChat wake-up for wx-2 while qq-1 is logged in raises the different-account alert.
        // Its neutral button chooses the waking account.
        Robolectric.buildActivity(LoginActivity.class, wakeUp(ePlatform.WX, "wx-2")).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling lets the switch to the waking account finish before the toast and uid are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("选择使用拉起账号", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-2", UserInfo.getInstance().getUid());
    }

    @Test
    public void wakeUpWithoutLoginLogsOutAndWithTheSameAccountIsIgnored() throws Exception {
        installQq();
        Activity app = launch();
        openLoginScreen(app);

        // A wake-up before any login leads the host to start a new login screen, which the test
        // then logs into with QQ.
        Robolectric.buildActivity(LoginActivity.class, wakeUp(ePlatform.QQ, "qq-1")).setup();
        LoginActivity login = openLoginScreen(app);
        answerQqLogin(login, Activity.RESULT_OK, qqAccount("qq-1", "Tom"));

        // The same account waking the app again raises no alert, starts nothing and leaves the
        // user unchanged.
        Robolectric.buildActivity(LoginActivity.class, wakeUp(ePlatform.QQ, "qq-1")).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("qq-1", UserInfo.getInstance().getUid());
    }
}
