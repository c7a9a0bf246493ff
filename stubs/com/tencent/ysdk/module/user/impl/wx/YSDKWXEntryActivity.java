package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.ysdk.api.YSDKApi;

/**
 * Stand-in for Tencent's YSDK sign-in service, which no registry serves. Base of the WeChat callback screen: login answers
 * (SendAuth) go to YSDKApi, other answers are the app's own.
 */
public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            YSDKApi.onWXLoginResp(this, (SendAuth.Resp) resp);
        }
    }
}
