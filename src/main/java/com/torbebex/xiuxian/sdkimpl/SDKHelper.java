package com.torbebex.xiuxian.sdkimpl;

import com.torbebex.xiuxian.beans.UserInfo;
import com.torbebex.xiuxian.ddx.LoginActivity;

/**
 * Receives the login results that ActivityHelper reports.
 */
public class SDKHelper {
    private static SDKHelper instance;

    public static synchronized SDKHelper getInstance() {
        if (instance == null) {
            instance = new SDKHelper();
        }
        return instance;
    }

    /**
     * Records the account in UserInfo and closes the login screen.
     */
    public void onLoginSuccess(String openId, String nickName, String accessToken, String json) {
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setUid(openId);
        userInfo.setUname(nickName);
        LoginActivity.Close();
    }

    /**
     * Closes any login screen and asks for login again, so one fresh login screen comes back.
     */
    public void onLoginFail(String openId, String nickName, String accessToken, String json) {
        LoginActivity.Close();
        ApplicationImpl.SdkImpl.login();
    }
}
