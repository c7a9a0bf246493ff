package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK, which no registry serves. Share platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
