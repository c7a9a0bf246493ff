package com.torbebex.xiuxian.sdkimpl;

/**
 * Answer of the "点击切换" prompt: onSwitch when it is tapped, onNoSwitch when it is left alone
 * or cancelled.
 */
public interface ISwitchCallBack {
    void onSwitch();

    void onNoSwitch();
}
