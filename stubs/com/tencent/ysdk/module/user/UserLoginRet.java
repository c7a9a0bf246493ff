package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves. A login result: flag 0 is a logged-in account, any other
 * flag an error (1001 QQ cancelled, 1004 no QQ, 2000 no WeChat, 2002 WeChat cancelled, 2003
 * WeChat denied, 2004 WeChat failed).
 */
public class UserLoginRet {
    public int flag;
    public int platform;
    public String open_id;
    public String nick_name;
    public String accessToken;
    public String payToken;

    public int getLoginType() {
        return platform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + ", nick_name=" + nick_name + "}";
    }
}
