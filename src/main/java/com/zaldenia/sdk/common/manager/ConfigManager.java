/*
 * Holds the SDK config taken from the application's manifest meta-data. SPGameSdk.init and the
 * backend calls read its app id.
 */
package com.zaldenia.sdk.common.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import sdkbase.core.logic.common.util.LogUtil;

import com.zaldenia.sdk.bean.SdkParam;

public enum ConfigManager {
    CONFIG_MANAGER;

    private SdkParam sdkParam = new SdkParam();

    /**
     * Reads AppID from the application's meta-data; a missing one leaves it empty.
     */
    public void readConfig(Context context) {
        SdkParam param = new SdkParam();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            param.setmAppID(metaData.getString("AppID", ""));
        } catch (Exception e) {
            LogUtil.error("读取SDK配置失败:" + e);
        }
        // A new SdkParam replaces the old one even when the read fails. A failed read, including a
        // missing meta-data bundle, therefore leaves the app id null rather than keeping the
        // previous value.
        sdkParam = param;
    }

    public SdkParam getSdkParam() {
        return sdkParam;
    }
}
