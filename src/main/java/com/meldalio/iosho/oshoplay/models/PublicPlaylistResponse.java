/*
 * Holds a reply message and one PublicPlaylistDetail. Both stay null until they are set.
 */
package com.meldalio.iosho.oshoplay.models;

public class PublicPlaylistResponse {
    private String message;

    private PublicPlaylistDetail publicPlaylistDetail;
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public PublicPlaylistDetail getPublicPlaylistDetail() {
        return publicPlaylistDetail;
    }
    public void setPublicPlaylistDetail(PublicPlaylistDetail publicPlaylistDetail) {
        this.publicPlaylistDetail = publicPlaylistDetail;
    }
}
