package com.meldalio.iosho.constants;

/**
 * Constants shared by the modules: error texts, limits and the video player types.
 */
public class Constants {
    // Error texts shown to the user
    public static final String UNKNOWN_ERROR = "Something went wrong. Please try again.";
    public static final String TECHNICAL_ERROR = "A technical error occurred. Please try again later.";
    public static final String SERVER_NOT_RESPONDING_ERROR = "Server is not responding. Please try again later.";

    public static final int PASSWORD_LENGTH = 6;

    // Network timeout, in seconds
    public static final long TIMEOUT_SECOND = 30;

    // Values of the Firestore setting "player-type"
    public static final String BRIGHTCOVE_PLAYER = "brightcove";
    public static final String SPROUT_VIDEO = "sprout";
}
