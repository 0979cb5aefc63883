/*
 * Gson-mapped holder for a server reply with optional sections: user details, session id, explore
 * and series lists, public playlists, messages and a status. A list or object missing from the
 * JSON stays null, and status stays 0.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OshoPlayResponse {
    private UserDtl userDtl;
    private String userSessionId;
    private List<ExploreList> exploreList;
    /**
     * msg and message are separate fields mapped from differently named keys. A reply usually
     * fills only one of them, so readers must check the key that the endpoint sends.
     */
    private String msg;
    private String message;
    private List<PublicPlaylist> publicPlaylists;
    /**
     * A primitive int, so it reads 0 when the reply has no status rather than null.
     */
    private int status;

    /**
     * The JSON key "seriesList" fills this field, so getSeries returns that list.
     */
    @SerializedName("seriesList")
    private List<Series> series;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public UserDtl getUserDtl() {
        return userDtl;
    }

    public void setUserDtl(UserDtl userDtl) {
        this.userDtl = userDtl;
    }

    public List<PublicPlaylist> getPublicPlaylists() {
        return publicPlaylists;
    }

    public void setPublicPlaylists(List<PublicPlaylist> publicPlaylist) {
        this.publicPlaylists = publicPlaylist;
    }

    public List<ExploreList> getExploreList() {
        return exploreList;
    }

    public void setExploreList(List<ExploreList> exploreList) {
        this.exploreList = exploreList;
    }

    public List<Series> getSeries() {
        return series;
    }

    public void setSeries(List<Series> series) {
        this.series = series;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
