/*
 * Response object carrying a message string and a list of talks with their series.
 */
package com.meldalio.iosho.oshoplay.models;

import java.util.List;

public class UserTalkResponse {
    private String msg;

    private List<TalkWithSeries> talks;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TalkWithSeries> getTalks() {
        return talks;
    }

    public void setTalks(List<TalkWithSeries> talks) {
        this.talks = talks;
    }
}
