// Stand-in for com.an.deviceinfo (com.an.deviceinfo.device.model.Device): reads android.os.Build and the display metrics.
package com.an.deviceinfo.device.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class Device {

    private final DisplayMetrics metrics;

    public Device(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getReleaseBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getDisplayVersion() {
        return Build.DISPLAY;
    }

    public String getOsVersion() {
        return System.getProperty("os.version");
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
