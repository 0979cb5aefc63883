/*
 * Gson-mapped request carrying an event name, an email and a user id, with each JSON key matching
 * its Java field name. @Expose lets a field take part when Gson is built to honour that
 * annotation. toString prints the class name, the identity hash in hex and every field, writing
 * "<null>" for missing values.
 */
package com.meldalio.iosho.common.auth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterTrackRequest {

    @SerializedName("event")
    @Expose
    public String event;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("phpOshoUserId")
    @Expose
    public Integer phpOshoUserId;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getPhpOshoUserId() {
        return phpOshoUserId;
    }

    public void setPhpOshoUserId(Integer phpOshoUserId) {
        this.phpOshoUserId = phpOshoUserId;
    }

    @Override
    public String toString() {
        // Every field is appended followed by a comma. The check below turns that last comma into
        // the closing bracket, giving for example
        // RegisterTrackRequest@1a2b[event=signup,email=<null>,phpOshoUserId=42].
        StringBuilder builder = new StringBuilder().append(RegisterTrackRequest.class.getName())
                .append('@')
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append("[event=")
                .append(event == null ? "<null>" : event)
                .append(",email=")
                .append(email == null ? "<null>" : email)
                .append(",phpOshoUserId=")
                .append(phpOshoUserId == null ? "<null>" : phpOshoUserId)
                .append(',');
        // Replace the trailing separator with the closing bracket
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.setCharAt(builder.length() - 1, ']');
        } else {
            builder.append(']');
        }
        return builder.toString();
    }
}
