package com.meldalio.iosho.iMeditate.models;

/**
 * One stage of a meditation: its label and the second of the track at which it starts.
 */
public class ImeditateStage {
    private String stage;
    private long startTime;

    public String getStage() {
        return stage;
    }

    public long getStartTime() {
        return startTime;
    }
}
