/*
 * Receives WeChat request and response callbacks and passes each one both to the YSDK base
 * activity and to the Umeng WeChat handler. onCreate fetches and initialises the Umeng handler,
 * then gives the launch intent to that handler's WeChat API with this activity as the event
 * handler, so onReq and onResp below become the callbacks. onResp maps the response's error code
 * to a small result code, shows a toast after a successful share, and then finishes the activity.
 */
package com.tencent.tmgp.douziddx.wxapi;

import static com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH;
import static com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends YSDKWXEntryActivity {
    private static final String TAG = "WXEntryActivity";
    /**
     * Set in onCreate before handleIntent runs; onReq and onResp still check it for null before
     * forwarding.
     */
    protected UMWXHandler mWxHandler = null;

    /**
     * Counts responses handled since onCreate reset it; once above zero, a further onResp calls
     * finish before the code mapping, and the mapping still runs afterwards.
     */
    private int wxCallTimes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("onReq ", "onReqxx : xxxxooooo");

        // The intent goes only to the UM handler's API in handleIntent, which reports back to this
        // activity through onReq and onResp once.
        wxCallTimes = 0;

        // The handler must be fetched and initialised before handleIntent, which calls getWXApi on
        // it; reversing these steps would dereference a null field.
        mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
        mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

        handleIntent(getIntent());
    }

    protected void handleIntent(Intent intent) {
        mWxHandler.getWXApi().handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the intent that getIntent returns; handleIntent is not called here.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);

        if (mWxHandler != null) {
            mWxHandler.getWXEventHandler().onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);

        if (mWxHandler != null && baseResp != null) {
            // An exception from the Umeng handler is discarded so the error mapping, counter
            // update and finish below still run.
            try {
                mWxHandler.getWXEventHandler().onResp(baseResp);
            } catch (Exception e) {
            }
        }

        if(wxCallTimes > 0) {
            Log.w("onResp ", "wxCallTimes : " + wxCallTimes);
            finish();
        }

        // Stays -99 for any error code not matched below; ERR_OK gives 0, ERR_USER_CANCEL gives -2
        // and ERR_AUTH_DENIED gives -4.
        int iErrCode = -99;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                iErrCode = 0;
                switch (baseResp.getType()) {
                    case COMMAND_SENDAUTH: {
                        // The cast holds because this branch is taken only for SENDAUTH responses.
                        String code = ((SendAuth.Resp) baseResp).code;

                        JSONObject jsData = new JSONObject();
                        try {
                            jsData.put("iErrCode", iErrCode);
                            jsData.put("sCode", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case COMMAND_SENDMESSAGE_TO_WX: {
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                iErrCode = -2;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                iErrCode = -4;
                break;
            default:
                break;
        }

        // Reached only for -2, -4 or -99; sCode carries the same number as iErrCode because no
        // auth code exists.
        if (iErrCode < 0) {
            JSONObject jsData = new JSONObject();
            try {
                jsData.put("iErrCode", iErrCode);
                jsData.put("sCode", iErrCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        wxCallTimes ++;
        finish();
    }
}
