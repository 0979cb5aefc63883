/*
 * Carries a single token string as this request's only field.
 */
package com.meldalio.iosho.radio.models;

public class RadioVerifyRequest {
    public String token;
}
