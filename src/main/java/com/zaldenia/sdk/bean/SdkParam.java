package com.zaldenia.sdk.bean;

/**
 * The SDK config read from the application's meta-data.
 */
public class SdkParam {

    private String mAppID;

    public String getmAppID() {
        return mAppID;
    }

    public void setmAppID(String mAppID) {
        this.mAppID = mAppID;
    }
}
