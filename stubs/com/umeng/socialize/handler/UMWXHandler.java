package com.umeng.socialize.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

/**
 * Stand-in for the Umeng share SDK, which no registry serves. Holds a WeChat OpenSDK API registered with the
 * configured WeChat app id. No share or auth is started here, so its event handler only logs
 * the answers.
 */
public class UMWXHandler {
    private IWXAPI wxApi;
    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
            Log.i("UMWXHandler", "onReq " + req.getType());
        }

        @Override
        public void onResp(BaseResp resp) {
            Log.i("UMWXHandler", "onResp " + resp.getType() + " errCode " + resp.errCode);
        }
    };

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        wxApi = WXAPIFactory.createWXAPI(context, platform.appId, false);
        wxApi.registerApp(platform.appId);
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
