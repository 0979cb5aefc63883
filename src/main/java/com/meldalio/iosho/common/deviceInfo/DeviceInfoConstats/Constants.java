/*
 * Defines string keys for device, app, screen, location, phone and memory attributes, each value
 * being the constant's own name with underscores turned into hyphens, such as X_DEVICE_MODEL to
 * "X-DEVICE-MODEL". The fields of DeviceInfo carry the same names as these constants.
 */
package com.meldalio.iosho.common.deviceInfo.DeviceInfoConstats;

public class Constants
{
    public static final String X_DEVICE_MANUFACTURER = "X-DEVICE-MANUFACTURER";
    public static final String X_DEVICE_MODEL = "X-DEVICE-MODEL";
    public static final String X_DEVICE_PRODUCT = "X-DEVICE-PRODUCT";
    public static final String X_DEVICE = "X-DEVICE";
    public static final String X_DEVICE_OS_VERSION = "X-DEVICE-OS-VERSION";
    public static final String X_DEVICE_BUILD_VERSION = "X-DEVICE-BUILD-VERSION";
    /**
     * The key value keeps the same DISPLY spelling as its constant name and the matching
     * DeviceInfo field, so any lookup by this key must use that exact text.
     */
    public static final String X_DEVICE_DISPLY_VERSION = "X-DEVICE-DISPLY-VERSION";
    public static final String X_DEVICE_SDK_VERSION = "X-DEVICE-SDK-VERSION";
    public static final String X_APP_VERSION = "X-APP-VERSION";
    public static final String X_APP_VERSION_CODE = "X-APP-VERSION-CODE";
    public static final String X_SCREEN_HEIGHT = "X-SCREEN-HEIGHT";
    public static final String X_SCREEN_WIDTH = "X-SCREEN-WIDTH";
    public static final String X_STATE = "X-STATE";
    public static final String X_CITY = "X-CITY";
    public static final String X_COUNTRY_CODE = "X-COUNTRY-CODE";
    public static final String X_PHONE_TYPE = "X-PHONE-TYPE";
    public static final String X_PHONE_CARRIER = "X-PHONE-CARRIER";
    /**
     * These memory keys are plain names; nothing here fixes a unit or format for the values stored
     * under them.
     */
    public static final String X_DEVICE_RAM = "X-DEVICE-RAM";
    public static final String X_DEVICE_INTERNAL_MEMORY = "X-DEVICE-INTERNAL-MEMORY";
    public static final String X_DEVICE_AVAILABLE_MEMORY = "X-DEVICE-AVAILABLE-MEMORY";
    public static final String X_DEVICE_EXTERNAL_MEMORY = "X-DEVICE-EXTERNAL-MEMORY";
    public static final String X_DEVICE_AVAILABLE_EXTERNAL_MEMORY = "X-DEVICE-AVAILABLE-EXTERNAL-MEMORY";
}
