/*
 * Host activity that hands its lifecycle to ApplicationImpl.ActHelper and requests login as soon
 * as it is created. onCreate publishes the instance in two static fields before the helper or
 * login runs, and showToastTips lets other threads show short messages.
 */
package com.torbebex.xiuxian.ddx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torbebex.xiuxian.sdkimpl.ApplicationImpl;

/**
 * Host activity of the game. It forwards its lifecycle to ApplicationImpl.ActHelper and requests
 * login once it is created.
 */
public class AppActivity extends Activity {
    /**
     * Holds the last created instance. Each onCreate overwrites it, and onDestroy does not clear
     * it.
     */
    public static AppActivity m_pkActivity;

    // 微信 appid
    public static String sAppId = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static references must be set before login. SDKImpl.login starts LoginActivity from
        // ApplicationImpl.G_Activity, and it would have nothing to start from without this.
        m_pkActivity = this;
        ApplicationImpl.G_Activity = this;
        ApplicationImpl.ActHelper.onCreate(savedInstanceState);
        // Login is requested on every creation, so a recreated activity asks again. SDKImpl.login
        // shows the waiting dialog, then either offers a saved login or opens LoginActivity.
        ApplicationImpl.SdkImpl.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationImpl.ActHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // On pause, stop and destroy, the helper runs before the framework call. On create,
        // activity result and new intent, it runs after it.
        ApplicationImpl.ActHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ApplicationImpl.ActHelper.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        ApplicationImpl.ActHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ApplicationImpl.ActHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        ApplicationImpl.ActHelper.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        ApplicationImpl.ActHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        ApplicationImpl.ActHelper.onStart();
        super.onStart();
    }

    /**
     * Posts the toast to the UI thread, so callers on background threads can use this method.
     */
    public void showToastTips(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
