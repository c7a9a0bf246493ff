package com.tencent.tmassistantsdk;

/**
 * Stand-in for Tencent's store/downloader SDK, which no registry serves. The app that a store task is about.
 */
public class TMAssistantCallYYBParamStruct {
    public String SNGAppId;
    public String taskPackageName;
    public String channelId;
    public String via;
    public String cutEocdMd5;
}
