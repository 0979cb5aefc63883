/*
 * Plain data holder with public String fields for the same device, app, location and memory
 * attributes as DeviceInfo, under camelCase names and without accessors, so any code may read or
 * overwrite them directly.
 */
package com.meldalio.iosho.common.deviceInfo.Model;

public class DeviceInformation
{
    public String deviceManufacturer;
    public String deviceModel;
    public String deviceProduct;
    public String device;
    public String appVersion;
    public String appVersionCode;
    public String deviceOsVersion;
    public String deviceBuildVersion;
    public String deviceDisplayVersion;
    public String deviceSdkVersion;
    public String screenHeight;
    public String screenWidth;
    public String phoneType;
    public String phoneCarrier;
    public String countryCode;
    public String state;
    public String city;
    public String deviceRam;
    public String deviceInternalMemory;
    public String deviceAvailableMemory;
    public String deviceExternalMemory;
    public String deviceAvailableExternalMemory;
    /**
     * userId has no counterpart in DeviceInfo or Constants.
     */
    public String userId;
}
