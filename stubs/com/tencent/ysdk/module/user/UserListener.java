package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves. Hears login results, wake-ups and friend data.
 */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
