/*
 * Helpers shared by the app tests. newProcess resets each static that carries login state between
 * launches and should run before launch. launch and openLoginScreen build activities from the same
 * intents the app uses. installQq, answerQqLogin and qqAccount play the QQ app's side, whose login
 * is an activity started for a result. texts turns a screen into a readable list.
 */
package com.torbebex.xiuxian.ddx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbebex.xiuxian.beans.UserInfo;
import com.torbebex.xiuxian.sdkimpl.ActivityHelper;
import com.torbebex.xiuxian.sdkimpl.ApplicationImpl;
import com.torbebex.xiuxian.sdkimpl.SDKImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and resets the app's static state, as a new process would.
 */
class AppTestSupport {
    static void newProcess() throws Exception {
        // isCalledLogin and tempLoginRet decide whether ActivityHelper.parse caches a result and
        // what SDKImpl.login offers, so both go back to their start values.
        SDKImpl.isCalledLogin = false;
        ActivityHelper.tempLoginRet = null;
        // A new ActivityHelper replaces the one the previous launch forwarded its lifecycle to.
        ApplicationImpl.ActHelper = new ActivityHelper();
        // Private statics are cleared by reflection, so the previous launch's dialogs, switch flag
        // and user are not reused.
        setStatic(ActivityHelper.class, "isSwitchLogin", false);
        setStatic(ActivityHelper.class, "mAutoLoginWaitingDlg", null);
        setStatic(ActivityHelper.class, "mSwitchLoginWaitingDlg", null);
        setStatic(UserInfo.class, "instance", null);
    }

    /**
     * This works only for static fields, since null is passed as the target. A wrong name throws
     * NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the launcher activity that the manifest names. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the tests follow whichever
        // activity the manifest names. setup takes it through create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the login screen that the given activity started last. */
    static LoginActivity openLoginScreen(Activity from) {
        // Fails unless the very next started activity is LoginActivity. The same intent then
        // builds it, so its extras arrive unchanged.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    static void installQq() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        pm.installPackage(qq);
        // Besides the package, a launcher activity with MAIN and LAUNCHER is registered, so a
        // query for QQ's launch activity finds one.
        ComponentName main = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Taps QQ on the login screen and answers as the QQ app does. */
    static void answerQqLogin(LoginActivity login, int resultCode, Intent account) {
        // Clicking the QQ button must start an activity in the QQ package. Feeding the result back
        // to that intent acts as QQ returning resultCode and account.
        login.findViewById(com.tencent.tmgp.douziddx.R.id.qq_login_btn).performClick();
        Intent qq = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        shadowOf(login).receiveResult(qq, resultCode, account);
    }

    static Intent qqAccount(String openId, String nickName) {
        // Extras are keyed openid and nickname, and answerQqLogin hands them back as the result
        // data.
        return new Intent().putExtra("openid", openId).putExtra("nickname", nickName);
    }

    /** Texts of the shown text views below view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are not visible are skipped along with everything below them.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // The walk is depth-first: a view's own text comes before its children's texts, in child
        // index order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
