/*
 * Connects the main game activity to YSDK. Its lifecycle methods pass each event to YSDKApi with
 * AppActivity.m_pkActivity, and onCreate registers listeners that send login results to parse and
 * wake-up results either to the account-conflict dialog or to a logout. parse stores the result in
 * tempLoginRet while SDKImpl.isCalledLogin is false; otherwise it hides the login wait dialog and
 * reports success or failure through SDKHelper. The static methods show and hide two dialogs on
 * the UI thread: a non-cancelable "logging in" spinner and a switch-account prompt that reports to
 * an ISwitchCallBack.
 */
package com.torbebex.xiuxian.sdkimpl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbebex.xiuxian.ddx.AppActivity;
import com.tencent.tmgp.douziddx.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHelper implements IActivityHelper {
    /**
     * Set true when the switch text is tapped; each new switch prompt resets it, so its 2-second
     * timer calls onNoSwitch unless that prompt is tapped.
     */
    private static boolean isSwitchLogin;
    /**
     * Holds the last result parse received before SDKImpl.isCalledLogin was set; letUserLogin
     * clears it after it reports a success.
     */
    public static UserLoginRet tempLoginRet;
    /**
     * The login type of the last success that was reported, or NO_LOGIN after a logout;
     * letUserLogin compares each new success against it.
     */
    private int mLastLoginType = NO_LOGIN;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        YSDKApi.onCreate(AppActivity.m_pkActivity);
        // The Bugly listener adds no extra crash data: it returns an empty byte array and a null
        // message.
        YSDKApi.setBuglyListener(new BuglyListener() {

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }

            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }
        });

        YSDKApi.setUserListener(new UserListener() {

            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                parse(ret);
            }

            /**
             * 唤醒游戏回调接口
             */
            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                // Only flag 3302 is ignored; 3303 opens the account-conflict dialog, and 3301 and
                // every other flag log the user out.
                if (3302 == ret.flag) {
                    // 不做处理
                } else if (3303 == ret.flag) {//异账号
                    showDiffLogin();
                } else if (3301 == ret.flag) {
                    letUserLogout();
                } else {
                    letUserLogout();
                }
            }

            /**
             * 拉取好友信息的回调接口
             */
            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
    }

    public void parse(UserLoginRet loginRet) {
        // 尚未调用登录时先缓存结果
        if (!SDKImpl.isCalledLogin) {
            tempLoginRet = loginRet;
            return;
        }

        // The dialog is hidden for every flag, success or failure, before the result is reported.
        stopWaiting();

        // Flag 0 is the only success. Every other listed or unknown flag ends in letUserLogout;
        // most show a toast first, while 2004, 3101 and the default case log out with no toast.
        switch (loginRet.flag) {
            case 0:
                // 登陆成功(已登录)
                letUserLogin(loginRet);
                break;
            case 1001:
                // 取消登陆
                AppActivity.m_pkActivity.showToastTips("用户取消授权，请重试");
                letUserLogout();
                break;
            case 1002:
                // 登陆失败
                AppActivity.m_pkActivity.showToastTips("QQ登录失败，请重试");
                letUserLogout();
                break;
            case 1003:
                // 登陆异常
                AppActivity.m_pkActivity.showToastTips("QQ登录异常，请重试");
                letUserLogout();
                break;
            case 1004:
                // 手机未安装手Q
                AppActivity.m_pkActivity.showToastTips("手机未安装手Q，请安装后重试");
                letUserLogout();
                break;
            case 1005:
                // 手机手Q版本太低
                AppActivity.m_pkActivity.showToastTips("手机手Q版本太低，请升级后重试");
                letUserLogout();
                break;
            case 2000:
                // 手机未安装微信
                AppActivity.m_pkActivity.showToastTips("手机未安装微信，请安装后重试");
                letUserLogout();
                break;
            case 2001:
                // 手机微信版本太低
                AppActivity.m_pkActivity.showToastTips("手机微信版本太低，请升级后重试");
                letUserLogout();
                break;
            case 2002:
                // 微信的用户取消授权
                AppActivity.m_pkActivity.showToastTips("用户取消授权，请重试");
                letUserLogout();
                break;
            case 2003:
                // 微信的用户拒绝了授权
                AppActivity.m_pkActivity.showToastTips("用户拒绝了授权，请重试");
                letUserLogout();
                break;
            case 2004:
                letUserLogout();
                break;
            case 3100:
                // 未登录或登录已过期
                AppActivity.m_pkActivity.showToastTips("您尚未登录或者之前的登录已过期，请重试!");
                letUserLogout();
                break;
            case 3101:
                letUserLogout();
                break;
            default:
                // 请求异常，都先重新登录吧
                letUserLogout();
                break;
        }
    }

    private void letUserLogin(UserLoginRet loginRet) {
        // A second success with the same login type is dropped, so two flag-0 results for one type
        // give a single onLoginSuccess. letUserLogout resets the type to NO_LOGIN, so the next
        // success is reported again.
        if (mLastLoginType == loginRet.getLoginType()) return;
        mLastLoginType = loginRet.getLoginType();
        JSONObject jsonRet = new JSONObject();
        try {
            jsonRet.put("code", 0);
            // The JSON string passed as the fourth argument holds only code 0 and the pay token;
            // open id, nickname and access token are passed as separate arguments. If put throws,
            // the partly filled object is still sent.
            jsonRet.put("payToken", loginRet.getPayToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("SDK", "loginCallback loginRet = " + loginRet.toString());
        SDKHelper.getInstance().onLoginSuccess(loginRet.open_id,loginRet.nick_name,loginRet.getAccessToken(),jsonRet.toString());
        // After a success is reported, the stored early result is dropped.
        tempLoginRet = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        // This and the other forwarders below pass AppActivity.m_pkActivity, so they act on
        // whatever activity that static field holds at the time of the call.
        YSDKApi.onDestroy(AppActivity.m_pkActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onPause() {
        YSDKApi.onPause(AppActivity.m_pkActivity);
    }

    @Override
    public void onStop() {
        YSDKApi.onStop(AppActivity.m_pkActivity);
    }

    @Override
    public void onRestart() {
        YSDKApi.onRestart(AppActivity.m_pkActivity);
    }

    @Override
    public void onResume() {
        YSDKApi.onResume(AppActivity.m_pkActivity);
    }

    /**
     * Empty, so YSDK receives no start event from this helper.
     */
    @Override
    public void onStart() {

    }

    /**
     * 异账号处理
     */
    public void showDiffLogin() {
        // The dialog is built inside runOnUiThread, so this method can be called from any thread.
        AppActivity.m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.m_pkActivity);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");

                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 切换失败则退出登录
                                if (!YSDKApi.switchUser(false)) {
                                    letUserLogout();
                                }
                            }
                        }
                );
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppActivity.m_pkActivity.showToastTips("选择使用拉起账号");
                                // 切换失败则退出登录
                                if (!YSDKApi.switchUser(true)) {
                                    letUserLogout();
                                }
                            }
                        }
                );
                // There is no negative button; if the dialog is dismissed without pressing a
                // button, neither switchUser nor a logout runs.
                builder.show();
            }
        });
    }

    /**
     * 让用户退出登陆状态
     */
    private void letUserLogout() {
        // Resetting the type first lets the next success of any type pass the duplicate check in
        // letUserLogin.
        mLastLoginType = NO_LOGIN;

        // The failure report carries a single-space string in each of its four arguments.
        SDKHelper.getInstance().onLoginFail(" "," "," "," ");
    }
    /**
     * The value stored in mLastLoginType while no login is active.
     */
    private static final int NO_LOGIN = 111;
    /**
     * Created once by startWaiting and then reused; stopWaiting only hides it.
     */
    private static Dialog mAutoLoginWaitingDlg;
    /**
     * Replaced by a new dialog on each startWxSwitch call, so stopWxSwitch hides only the latest
     * one.
     */
    private static Dialog mSwitchLoginWaitingDlg;

    static public void startWaiting(){
        AppActivity.m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call builds the dialog with the loading layout and its text; later
                // calls show the same instance again.
                if (mAutoLoginWaitingDlg == null){
                    mAutoLoginWaitingDlg = new Dialog(AppActivity.m_pkActivity, R.style.progress_dialog);
                    mAutoLoginWaitingDlg.setContentView(R.layout.dialog);
                    // Because the dialog is not cancelable, the back key cannot close the spinner;
                    // it goes away through stopWaiting, which parse calls for each result after a
                    // login has been requested.
                    mAutoLoginWaitingDlg.setCancelable(false);
                    mAutoLoginWaitingDlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView msg = mAutoLoginWaitingDlg.findViewById(R.id.id_tv_loadingmsg);
                    msg.setText("登录中...");
                    mAutoLoginWaitingDlg.show();
                } else {
                    mAutoLoginWaitingDlg.show();
                }
            }
        });
    }

    static public void stopWaiting() {
        AppActivity.m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if startWaiting never ran or the dialog is already hidden.
                if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }
            }
        });
    }

    static public void startWxSwitch(int flag, final ISwitchCallBack callBack){
        AppActivity.m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before the prompt appears, so a tap on an earlier prompt cannot stop this
                // prompt's timer.
                isSwitchLogin = false;
                mSwitchLoginWaitingDlg = new Dialog(AppActivity.m_pkActivity, R.style.progress_dialog);
                mSwitchLoginWaitingDlg.setContentView(R.layout.switch_dialog);
                mSwitchLoginWaitingDlg.setCancelable(true);
                mSwitchLoginWaitingDlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = mSwitchLoginWaitingDlg.findViewById(R.id.id_tv_loadingmsg);
                // flag 0 names the QQ account in the prompt, and any other value names the WX
                // account.
                msg.setText(flag == 0 ? "点击切换\n当前登录\nQQ账号" : "点击切换\n当前登录\n微信账号");
                msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSwitchLogin = true;
                        callBack.onSwitch();
                    }
                });

                // Cancelling with the back key or a touch outside reports onNoSwitch at once,
                // without waiting for the timer.
                mSwitchLoginWaitingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onNoSwitch();
                    }
                });
                mSwitchLoginWaitingDlg.show();
                // 2秒内未点击切换则视为不切换
                ApplicationImpl.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSwitchLogin) return;
                        callBack.onNoSwitch();
                    }
                },2);
            }
        });
    }

    static public void stopWxSwitch(){
        AppActivity.m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the latest switch prompt only if one exists and is showing.
                if(mSwitchLoginWaitingDlg != null && mSwitchLoginWaitingDlg.isShowing()){
                    mSwitchLoginWaitingDlg.dismiss();
                }
            }
        });
    }

}
