package com.meldalio.iosho.constants;

import java.net.URI;

/**
 * Addresses of the app's servers.
 */
public class Url {

    /**
     * The one setting for every server the app calls: system property "iosho.server"
     * (the stand-in server on this machine, README "Server"); each service keeps its own path.
     */
    public static String getServerUrl() {
        return System.getProperty("iosho.server", "http://127.0.0.1:8080");
    }

    // Prefix of the TV video thumbnails
    public static String getOshoTvImageBaseUrl() {
        return getServerUrl() + "/osho-tv/images/";
    }

    // Prefix of the meditation preview images (<brightcove id>.png)
    public static String getOshoiMeditateImageBaseUrl() {
        return getServerUrl() + "/imeditate/images/";
    }

    // Host (and port) of the signed video files
    public static String getSproutHost() {
        return URI.create(getServerUrl()).getAuthority();
    }

    public static String getSproutFileName() {
        return "index.m3u8";
    }

    public static String getSproutKey() {
        return "YOUR_SPROUT_KEY";
    }
}
