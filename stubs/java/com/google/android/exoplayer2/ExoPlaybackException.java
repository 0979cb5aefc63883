// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.ExoPlaybackException).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    /**
     * ExoPlayer's constructor is private.
     */
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
