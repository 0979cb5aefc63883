package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api_EM_details.php: the evening meetings for the visitor's date, with a message.
 */
public class EveningMeetingResponse {

    @SerializedName("evening_meeting")
    @Expose
    private List<EveningMeeting> eveningMeeting;
    @SerializedName("message")
    @Expose
    private String message;

    public List<EveningMeeting> getEveningMeeting() {
        return eveningMeeting;
    }

    public String getMessage() {
        return message;
    }
}
