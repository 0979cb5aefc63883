/*
 * Groups an email and a key as public mutable fields, with no validation or accessors.
 */
package com.meldalio.iosho.common.auth.models;

public class ResendOtpRequest {
    public String email;
    public String key;
}
