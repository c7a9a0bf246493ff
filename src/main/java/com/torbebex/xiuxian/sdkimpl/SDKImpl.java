package com.torbebex.xiuxian.sdkimpl;

import android.content.Intent;

import com.torbebex.xiuxian.ddx.LoginActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public class SDKImpl implements ISDKImpl {
    /**
     * False until login is requested; ActivityHelper.parse caches login results until then.
     */
    public static boolean isCalledLogin;

    /**
     * Shows the waiting dialog, then offers a saved login (a cached success) through the switch
     * prompt, or opens the login screen.
     */
    @Override
    public void login() {
        isCalledLogin = true;
        ActivityHelper.startWaiting();
        final UserLoginRet savedRet = ActivityHelper.tempLoginRet;
        if (savedRet == null || savedRet.flag != 0) {
            showLoginScreen();
            return;
        }
        ActivityHelper.startWxSwitch(savedRet.getLoginType() == ePlatform.QQ.val() ? 0 : 1, new ISwitchCallBack() {
            @Override
            public void onSwitch() {
                ActivityHelper.stopWxSwitch();
                showLoginScreen();
            }

            @Override
            public void onNoSwitch() {
                ActivityHelper.stopWxSwitch();
                ((ActivityHelper) ApplicationImpl.ActHelper).parse(savedRet);
            }
        });
    }

    private void showLoginScreen() {
        ApplicationImpl.G_Activity.startActivity(new Intent(ApplicationImpl.G_Activity, LoginActivity.class));
    }
}
