// Stand-in for com.an.deviceinfo (com.an.deviceinfo.device.model.App): reads the app's PackageInfo.
package com.an.deviceinfo.device.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class App {

    private PackageInfo packageInfo;

    public App(Context context) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
    }

    public String getAppVersionName() {
        return packageInfo == null ? null : packageInfo.versionName;
    }

    public int getAppVersionCode() {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }
}
