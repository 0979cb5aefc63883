package com.meldalio.iosho.oshoplay.models;

/**
 * Request body of the install tracking call.
 */
public class InstallRequest {
    public String event;
    public String deviceId;
    public String pushNotificationId;
    public String platform;
}
