/*
 * Groups an email, password, key and OTP as public mutable fields, with no validation.
 */
package com.meldalio.iosho.common.auth.models;

public class PasswordVerificaionRequest {
    public String email;
    public String password;
    public String key;
    public String otp;
}
