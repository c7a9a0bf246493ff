package com.torbebex.xiuxian.sdkimpl;

/**
 * Login entry of the SDK channel.
 */
public interface ISDKImpl {
    void login();
}
