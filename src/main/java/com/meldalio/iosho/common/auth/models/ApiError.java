package com.meldalio.iosho.common.auth.models;

import com.oguzdev.circularfloatingactionmenu.library.Config;

/**
 * Error handed from a service to its page: the kind of error and a message to show.
 */
public class ApiError {

    private Config.ErrorType errorType;
    private String message;

    public Config.ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(Config.ErrorType errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
