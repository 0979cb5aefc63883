// Stand-in for playlistcore (com.devbrackets.android.playlistcore.listener.ProgressListener).
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.data.MediaProgress;

public interface ProgressListener {
    boolean onProgressUpdated(MediaProgress mediaProgress);
}
