package com.meldalio.iosho.common.auth.models;

/**
 * Outcome of a gift-code or subscription call handed to a page: valid or not, a short message
 * ("success", "Invalid", "timeout", ...) and, for other failures, the error.
 */
public class GCvalidity {

    private boolean valid;
    private String message;
    private ApiError error;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }
}
