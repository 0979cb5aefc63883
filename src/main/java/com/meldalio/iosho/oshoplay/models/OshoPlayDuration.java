/*
 * Wraps one boxed Double duration. The no-argument constructor leaves it null, so callers must
 * handle a null value.
 */
package com.meldalio.iosho.oshoplay.models;

public class OshoPlayDuration {

    private Double duration;

    public OshoPlayDuration(){

    }


    public OshoPlayDuration(Double duraton){
        this.duration = duraton;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }
}
