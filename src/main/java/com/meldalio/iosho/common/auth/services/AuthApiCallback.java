/*
 * Callback interfaces through which the account code reports results. Each one pairs a success
 * method with onError, which takes an error type and a message. PlayerTypeCallback is the
 * exception: it has only a success path. SettingsCallback reuses SignUpCallback's error side but
 * receives the whole reply.
 */
package com.meldalio.iosho.common.auth.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.UserData;

public class AuthApiCallback {

    public interface LoginCallback {
        void onSuccess(UserData data);

        void onError(Config.ErrorType errorType, String message);
    }

    public interface SignUpCallback {
        void onSuccess();

        void onError(Config.ErrorType errorType, String message);
    }
    public interface VerifyOtpCallback {
        void onSuccess(UserData data);

        void onError(Config.ErrorType errorType, String message);
    }

    public interface ResendOtpCallback {
        void onSuccess(Long timerSeconds);

        void onError(Config.ErrorType errorType, String message);
    }

    /**
     * Settings calls: the whole reply on success; errors as for sign-up.
     */
    public interface SettingsCallback<T> extends SignUpCallback {
        void onSuccess(T response);

        /**
         * This empty default lets settings callers implement only onSuccess(T) and onError. They
         * still fit wherever a SignUpCallback is expected, such as the repository's error mapping.
         */
        @Override
        default void onSuccess() {
        }
    }

    public interface PlayerTypeCallback {
        void onSuccess(String playerType);
    }

}
