/*
 * Holds the outcome of an authentication call as either a user view or an integer error code. Each
 * constructor sets only one of the two, so the other stays null. A static helper maps raw server
 * error messages to the small LOGIN_ERROR set.
 */
package com.meldalio.iosho.common.auth.models;

/**
 * Authentication result: success (user details) or error code.
 */
public class LoginResult {
    private LoggedInUserView success;
    private Integer error;

    public LoginResult(Integer error) {
        this.error = error;
    }

    public LoginResult(LoggedInUserView success) {
        this.success = success;
    }

    public LoggedInUserView getSuccess() {
        return success;
    }

    public Integer getError() {
        return error;
    }

    /**
     * Matches the message exactly, including case and punctuation, so "Invalid password" becomes
     * INVALID_CREDENTIALS. Any unmatched text falls back to INVALID_EMAIL, and a null argument
     * throws NullPointerException from the string switch.
     */
    public static LOGIN_ERROR getLoginError(String error) {
        switch (error) {
            case "Invalid email address":
                return LOGIN_ERROR.INVALID_CREDENTIALS;
            case "Invalid password":
                return LOGIN_ERROR.INVALID_CREDENTIALS;
            case "Someone already logged in.":
                return LOGIN_ERROR.SESSION_OUT;
            case "Invalid OTP":
                return LOGIN_ERROR.INVALID_OTP;
            case "Email address already exist":
                return LOGIN_ERROR.EMAIL_ALREADY_EXIST;
            case "Email address not exist":
                return LOGIN_ERROR.INVALID_EMAIL;
            default:
                return LOGIN_ERROR.INVALID_EMAIL;
        }
    }

    public enum LOGIN_ERROR {
        INVALID_CREDENTIALS, INVALID_EMAIL, INVALID_OTP, EMAIL_ALREADY_EXIST, SESSION_OUT
    }
}
