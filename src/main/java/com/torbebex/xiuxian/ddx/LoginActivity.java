/*
 * Shows a login screen with two buttons that start a YSDK login on the QQ or WX platform. It
 * passes each lifecycle event and incoming intent to YSDKApi, so the SDK follows this activity's
 * state. The static _this reference lets Close() finish the screen from outside, and any activity
 * result both reaches YSDK and ends the screen.
 */
package com.torbebex.xiuxian.ddx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tencent.tmgp.douziddx.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class LoginActivity extends Activity implements View.OnClickListener {

    private Button qqbtn;
    private Button wxbtn;
    /**
     * Holds the most recently created instance so static code can finish it through Close(). It
     * stays null until the first onCreate and is cleared when that instance is destroyed.
     */
    private static Activity _this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _this = this;

        // onCreate中调用一次
        YSDKApi.onCreate(this);

        qqbtn = findViewById(R.id.qq_login_btn);
        qqbtn.setOnClickListener(this);
        wxbtn = findViewById(R.id.wx_login_btn);
        wxbtn.setOnClickListener(this);

        // Runs after YSDKApi.onCreate above, so the SDK has already received onCreate before it
        // reads the launch intent.
        YSDKApi.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        YSDKApi.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // onResume中调用一次
        YSDKApi.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // onPause中调用一次
        YSDKApi.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        YSDKApi.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points at this instance, so a newer
        // instance created in the meantime keeps its own reference.
        if (_this == this) _this = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SDK","-----------onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes after every result, whatever the request or result code.
        finish();
    }

    /**
     * The body is empty, so the screen closes only through onActivityResult or Close().
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        // A view with any other id falls to the default case and starts no login.
        switch (v.getId()) {
            case R.id.qq_login_btn:
                // 登录
                YSDKApi.login(ePlatform.QQ);

                break;

            case R.id.wx_login_btn:
                // 登录
                YSDKApi.login(ePlatform.WX);

                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no instance is alive, since _this is null before the first onCreate and
     * after that instance is destroyed.
     */
    public static void Close(){
        if(_this != null){
            _this.finish();
        }
    }
}
