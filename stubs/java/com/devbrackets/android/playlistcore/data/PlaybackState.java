// Stand-in for playlistcore (com.devbrackets.android.playlistcore.data.PlaybackState).
package com.devbrackets.android.playlistcore.data;

public enum PlaybackState {
    RETRIEVING, PREPARING, SEEKING, PLAYING, PAUSED, STOPPED, ERROR
}
