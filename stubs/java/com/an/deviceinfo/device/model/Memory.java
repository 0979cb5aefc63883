// Stand-in for com.an.deviceinfo (com.an.deviceinfo.device.model.Memory): reads ActivityManager and StatFs, sizes in bytes.
package com.an.deviceinfo.device.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Memory {

    private final Context context;

    public Memory(Context context) {
        this.context = context;
    }

    public long getTotalRAM() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public long getTotalInternalMemorySize() {
        StatFs stat = statOf(Environment.getDataDirectory());
        return stat == null ? 0 : stat.getTotalBytes();
    }

    public long getAvailableInternalMemorySize() {
        StatFs stat = statOf(Environment.getDataDirectory());
        return stat == null ? 0 : stat.getAvailableBytes();
    }

    public long getTotalExternalMemorySize() {
        StatFs stat = externalStat();
        return stat == null ? 0 : stat.getTotalBytes();
    }

    public long getAvailableExternalMemorySize() {
        StatFs stat = externalStat();
        return stat == null ? 0 : stat.getAvailableBytes();
    }

    private StatFs externalStat() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
        return statOf(Environment.getExternalStorageDirectory());
    }

    private static StatFs statOf(File dir) {
        try {
            return new StatFs(dir.getPath());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
