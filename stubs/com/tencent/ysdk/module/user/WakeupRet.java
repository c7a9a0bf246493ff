package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves. A wake-up by QQ or WeChat: 3301 no local login, 3302 the
 * same account, 3303 another account.
 */
public class WakeupRet {
    public int flag;
}
