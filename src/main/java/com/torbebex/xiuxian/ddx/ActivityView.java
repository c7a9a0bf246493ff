/*
 * Shows a single web page in an X5WebView, loading the address passed in the launching intent's
 * "url" extra. While the activity exists, it is published in the static activityView field so
 * other code can reach it. Url keeps the last address loaded.
 */
package com.torbebex.xiuxian.ddx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torbebex.xiuxian.view.X5WebView;
import com.tencent.tmgp.douziddx.R;

public class ActivityView extends AppCompatActivity {
    public static String Url = "";

    public static ActivityView activityView = null;

    X5WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        activityView = this;
        webView = findViewById(R.id.web_view);
        // A transparent background lets the layout show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // If the intent has no url extra, Url becomes null and null is passed to loadUrl.
        Url = getIntent().getStringExtra("url");
        webView.loadUrl(Url);
    }


    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep a destroyed activity.
        activityView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
