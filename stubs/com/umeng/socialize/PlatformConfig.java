package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK, which no registry serves. The app ids of the configured platforms.
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> platforms = new EnumMap<>(SHARE_MEDIA.class);

    public static class Platform {
        public final SHARE_MEDIA media;
        public final String appId;

        Platform(SHARE_MEDIA media, String appId) {
            this.media = media;
            this.appId = appId;
        }
    }

    public static void setWeixin(String appId) {
        platforms.put(SHARE_MEDIA.WEIXIN, new Platform(SHARE_MEDIA.WEIXIN, appId));
    }

    /** The configured platform, or null. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        return platforms.get(media);
    }
}
