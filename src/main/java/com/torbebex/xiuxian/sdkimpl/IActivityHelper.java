/*
 * Lists the activity lifecycle and intent events a helper receives; ActivityHelper implements it,
 * passing most of them to YSDKApi.
 */
package com.torbebex.xiuxian.sdkimpl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public interface IActivityHelper {
    void onCreate(@Nullable Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onStop();

    void onRestart();

    void onResume();
    void onStart();
}
