package com.torbebex.xiuxian.sdkimpl;

/**
 * String ids for SDK login and native ads, fixed at compile time.
 */
public class Constants {
    //SDK 登录使用 appid(qq appid)
    public static final String APPID = "YOUR_QQ_APP_ID";

    //SDK 原生广告推广位ID
    public static final String NativeExpressPosID = "YOUR_NATIVE_EXPRESS_POS_ID";
}
