/*
 * A plain data holder whose fields are all public Strings with no logic. Flags such as
 * isNewPlaylist and seeAll are kept as text, not booleans.
 */
package com.meldalio.iosho.oshoplay.models;

public class ApiRequest {
    public String name;
    public String email;
    public String password;
    public String otp;
    public String oshoPlayUserId;
    public String phpOshoUserId;
    public String language;
    public String playlistName;
    public String userId;
    public String isNewPlaylist;
    public String playlistId;
    public String key;
    public String q;
    public String event;
    public String categoryId;
    public String seeAll;
    public String publicPlaylistId;
    public String talkId;
    public String seriesId;
    public String platform;
    public String sort;
}
