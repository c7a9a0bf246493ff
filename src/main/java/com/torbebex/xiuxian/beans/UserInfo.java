/*
 * Holds a single shared record of the current user (id, level, nickname, creation and
 * last-activity times, balance, VIP and new-user flags) behind a static instance. getInstance
 * creates an empty record on first use; setInfo parses a JSON string with a default Gson, so JSON
 * keys must match the field names. It then merges the result with the previous record and makes it
 * the shared instance.
 */
package com.torbebex.xiuxian.beans;

import com.google.gson.Gson;

/**
 * 用户信息
 */
public class UserInfo {
    private String uid; // 用户id

    private int ulevel = 0; // 用户等级

    private String uname; // 用户呢称

    private String mCTime; // 创建时间

    private String mLTime; // 最近活动时间

    private String ubalance; // 余额

    private boolean uvip = false; // 是否是VIP

    private boolean isnew = false; // 是否是新用户

    private static UserInfo instance;

    /**
     * Returns the same object until setInfo replaces it; the first call creates one with level 0,
     * both flags false and all strings null.
     */
    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                instance = new UserInfo();
            }
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUlevel() {
        return ulevel;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getmCTime() {
        return mCTime;
    }

    public void setmCTime(String mCTime) {
        this.mCTime = mCTime;
    }

    public String getmLTime() {
        return mLTime;
    }

    public void setmLTime(String mLTime) {
        this.mLTime = mLTime;
    }

    /**
     * Reads the ubalance field, whose JSON key is ubalance; the balance is kept as the string
     * received.
     */
    public String getBalance() {
        return ubalance;
    }

    public void setUbalance(String ubalance) {
        this.ubalance = ubalance;
    }

    public boolean isUvip() {
        return uvip;
    }

    public void setUvip(boolean uvip) {
        this.uvip = uvip;
    }

    public boolean isIsnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    /**
     * Only the five string fields fall back to the previous record when the JSON leaves them null;
     * ulevel and uvip are never carried over. For example, with a previous uname "A" and input
     * {"uid":"7"}, the result has uid "7", uname "A" and ulevel 0.
     */
    public static UserInfo setInfo(String str) {
        UserInfo userInfo = new Gson().fromJson(str, UserInfo.class);
        if (instance != null) {
            // The new-user flag always comes from the previous record, so any isnew value in the
            // JSON is replaced.
            userInfo.isnew = instance.isnew;
            if (userInfo.uid == null && instance.uid != null) {
                userInfo.uid = instance.uid;
            }
            if (userInfo.uname == null && instance.uname != null) {
                userInfo.uname = instance.uname;
            }
            if (userInfo.ubalance == null && instance.ubalance != null) {
                userInfo.ubalance = instance.ubalance;
            }
            if (userInfo.mCTime == null && instance.mCTime != null) {
                userInfo.mCTime = instance.mCTime;
            }
            if (userInfo.mLTime == null && instance.mLTime != null) {
                userInfo.mLTime = instance.mLTime;
            }
        }
        // References obtained earlier still point to the old object.
        instance = userInfo;
        return instance;
    }

}
