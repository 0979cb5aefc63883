/*
 * Carries an old and a new password, both set only through the constructor.
 */
package com.meldalio.iosho.common.settings.models;

public class PasswordRequest {

    private String oldpassword;
    private String password;

    public PasswordRequest(String oldpassword, String password) {
        this.oldpassword = oldpassword;
        this.password = password;
    }
}
