/*
 * Groups an email, a key and a password as public mutable fields, with no validation.
 */
package com.meldalio.iosho.common.auth.models;

public class ResetPasswordRequest {
    public String email;
    public String key;
    public String password;
}
