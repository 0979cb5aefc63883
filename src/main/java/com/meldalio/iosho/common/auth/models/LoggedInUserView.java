package com.meldalio.iosho.common.auth.models;

/**
 * What the login page is told about the signed-in user.
 */
public class LoggedInUserView {

    private String displayName;

    public LoggedInUserView(String displayName) {
        this.displayName = displayName;
    }
}
