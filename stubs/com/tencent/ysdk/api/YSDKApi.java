package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves.
 * QQ login starts the QQ app for a result (extras openid, nickname, access_token, pay_token);
 * WeChat login goes through the WeChat OpenSDK and its answer comes back through
 * YSDKWXEntryActivity. The last logged-in account is kept in SharedPreferences and reported as a
 * saved login to the next user listener. A wake-up intent carries the extras platform
 * (ePlatform.val()) and openid.
 */
public class YSDKApi {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int QQ_REQUEST = 10100;

    private static Activity activity;
    private static Context context;
    private static UserListener userListener;
    private static UserLoginRet launchAccount;

    public static void onCreate(Activity a) {
        onResume(a);
    }

    public static void onResume(Activity a) {
        activity = a;
        context = a.getApplicationContext();
    }

    public static void onRestart(Activity a) {
    }

    public static void onPause(Activity a) {
    }

    public static void onStop(Activity a) {
    }

    public static void onDestroy(Activity a) {
        if (activity == a) {
            activity = null;
        }
    }

    /**
     * This stub keeps nothing, so the listener never hears of a crash. YSDK, by contrast, keeps
     * the listener and calls it when a crash is reported.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
        UserLoginRet saved = localAccount();
        if (saved != null) {
            listener.OnLoginNotify(saved);
        }
    }

    public static void login(ePlatform platform) {
        if (platform == ePlatform.QQ) {
            Intent qq = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
            if (qq == null) {
                notifyLogin(result(1004, platform));
            } else {
                activity.startActivityForResult(qq, QQ_REQUEST);
            }
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, false);
        if (!api.isWXAppInstalled()) {
            notifyLogin(result(2000, platform));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ysdk";
        api.sendReq(req);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != QQ_REQUEST) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("openid") == null) {
            notifyLogin(result(1001, ePlatform.QQ));
            return;
        }
        UserLoginRet ret = result(0, ePlatform.QQ);
        ret.open_id = data.getStringExtra("openid");
        ret.nick_name = data.getStringExtra("nickname");
        ret.accessToken = data.getStringExtra("access_token");
        ret.payToken = data.getStringExtra("pay_token");
        loggedIn(ret);
    }

    /** WeChat's answer to a login, handed on by YSDKWXEntryActivity. */
    public static void onWXLoginResp(Context c, SendAuth.Resp resp) {
        context = c.getApplicationContext();
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            int flag = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2002
                    : resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? 2003 : 2004;
            notifyLogin(result(flag, ePlatform.WX));
            return;
        }
        UserLoginRet ret = result(0, ePlatform.WX);
        ret.open_id = resp.openId;
        ret.accessToken = resp.code;
        loggedIn(ret);
    }

    /** A wake-up intent from QQ or WeChat with an account; other intents are left alone. */
    public static void handleIntent(Intent intent) {
        String openId = intent == null ? null : intent.getStringExtra("openid");
        if (openId == null) {
            return;
        }
        launchAccount = new UserLoginRet();
        launchAccount.platform = intent.getIntExtra("platform", ePlatform.QQ.val());
        launchAccount.open_id = openId;
        UserLoginRet local = localAccount();
        WakeupRet ret = new WakeupRet();
        if (local == null) {
            ret.flag = 3301;
        } else if (local.platform == launchAccount.platform && openId.equals(local.open_id)) {
            ret.flag = 3302;
        } else {
            ret.flag = 3303;
        }
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
        }
    }

    /** Logs in the account of the last wake-up, or the local one; false when there is none. */
    public static boolean switchUser(boolean useLaunchUser) {
        UserLoginRet account = useLaunchUser ? launchAccount : localAccount();
        if (account == null) {
            return false;
        }
        loggedIn(account);
        return true;
    }

    private static UserLoginRet result(int flag, ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = platform.val();
        return ret;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("ysdk_login", Context.MODE_PRIVATE);
    }

    private static UserLoginRet localAccount() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains("open_id")) {
            return null;
        }
        UserLoginRet ret = new UserLoginRet();
        ret.platform = prefs.getInt("platform", 0);
        ret.open_id = prefs.getString("open_id", null);
        ret.nick_name = prefs.getString("nick_name", null);
        ret.accessToken = prefs.getString("access_token", null);
        ret.payToken = prefs.getString("pay_token", null);
        return ret;
    }

    private static void loggedIn(UserLoginRet ret) {
        prefs().edit().putInt("platform", ret.platform).putString("open_id", ret.open_id)
                .putString("nick_name", ret.nick_name).putString("access_token", ret.accessToken)
                .putString("pay_token", ret.payToken).apply();
        notifyLogin(ret);
    }

    private static void notifyLogin(UserLoginRet ret) {
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }
}
