/*
 * Holds a reply message and one TalkWithSeries detail. Both stay null until they are set.
 */
package com.meldalio.iosho.oshoplay.models;

public class TalkDetailResponse {
    private String message;

    private TalkWithSeries talkDtl;

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public TalkWithSeries getTalkDtl() {
        return talkDtl;
    }
    public void setTalkDtl(TalkWithSeries talkDtl) {
        this.talkDtl = talkDtl;
    }
}
