package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

/**
 * Stand-in for the Umeng share SDK, which no registry serves. Hands out the handler of a platform.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final UMWXHandler wxHandler = new UMWXHandler();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public Object getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN ? wxHandler : null;
    }
}
