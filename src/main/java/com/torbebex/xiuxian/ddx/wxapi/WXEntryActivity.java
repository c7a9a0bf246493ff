/*
 * Receives WX SDK callbacks as a subclass of YSDK's WX entry activity, passing each request and
 * response both to the YSDK parent and to the Umeng WEIXIN handler. onCreate fetches that handler,
 * sets it up with the platform config and gives it the launch intent. onResp then turns the first
 * response's error code into a toast message and closes the screen. The wxCallTimes counter limits
 * that handling to one response per instance.
 */
package com.torbebex.xiuxian.ddx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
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
     * Stays null until onCreate fetches it, and both onReq and onResp check it for null before
     * using it.
     */
    protected UMWXHandler mWxHandler = null;

    /**
     * Counts the responses onResp has handled; once it is above zero, later responses are only
     * logged.
     */
    private int wxCallTimes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("onReq ", "onReqxx : xxxxooooo");
        // The intent goes only to the Umeng handler's API below, so each response reaches onReq
        // or onResp once.
        wxCallTimes = 0;

        // The handler returned for SHARE_MEDIA.WEIXIN is cast to UMWXHandler so that its WX API
        // and event handler can be reached.
        mWxHandler = (UMWXHandler) UMShareAPI.get(getApplicationContext()).getHandler(SHARE_MEDIA.WEIXIN);
        mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

        // The launch intent is dispatched only after the handler is set up, because handleIntent
        // uses mWxHandler directly.
        handleIntent(getIntent());
    }

    protected void handleIntent(Intent intent) {
        mWxHandler.getWXApi().handleIntent(intent, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the intent so that getIntent() returns it; this method does not call
        // handleIntent.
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
            try {
                // Any exception from the Umeng handler is caught and dropped, so the YSDK-side
                // handling below still runs.
                mWxHandler.getWXEventHandler().onResp(baseResp);

            } catch (Exception e) {
            }
        }

        Log.w("onResp ", "onResp : " + baseResp.toString() + " openId : " + baseResp.openId + " errCode : " + baseResp.errCode + " getType : " + baseResp.getType());
        // 只处理第一次回调
        if(wxCallTimes > 0){
            Log.w("onResp ", "wxCallTimes : " + wxCallTimes);
            return;
        }

        String msg = "";
        // Starts at -2, the same value as the user-cancel branch, and every case of the switch
        // below sets its own value.
        int iErrCode = -2;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                iErrCode = 0;
                // A success toast appears only for auth and send-message responses; any other
                // success type leaves msg empty, and since iErrCode is 0, no toast is shown.
                switch (baseResp.getType()){
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        final String sCode = ((SendAuth.Resp)baseResp).code;

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("iErrCode", 0);
                            jsonObject.put("sCode", sCode);

                            Log.w("respObj", "iErrCode : 0");
                            msg = "授权成功";
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                        msg = "分享成功";
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                iErrCode = -2;
                msg = "取消授权";
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                iErrCode = -4;
                msg = "认证失败";
            }
                break;
            default: {
                iErrCode = -99;
                msg = "登录失败";
            }
                break;
        }

        // Every code other than ERR_OK gives a negative value here, so each failure shows the
        // message chosen above; for example, ERR_AUTH_DENIED sets -4 and shows its own text.
        if(iErrCode < 0){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("iErrCode", iErrCode);
                jsonObject.put("sCode", iErrCode);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The counter is raised and the screen finished after both success and failure, so each
        // instance reacts to only one response.
        wxCallTimes ++;
        finish();
    }
}
