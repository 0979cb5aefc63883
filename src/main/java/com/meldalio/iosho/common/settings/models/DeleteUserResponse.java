/*
 * Gson model of the account-removal reply; status is text, so a caller compares it as a string,
 * not a boolean.
 */
package com.meldalio.iosho.common.settings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the account removal: status "true" = removed.
 */
public class DeleteUserResponse {

    /**
     * Text, so "true" is a word to match, not a JSON boolean.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
