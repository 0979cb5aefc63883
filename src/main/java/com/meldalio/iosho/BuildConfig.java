package com.meldalio.iosho;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.meldalio.iosho";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 114;
    public static final String VERSION_NAME = "1.73";
}
