// Stand-in for ExoMedia (com.devbrackets.android.exomedia.listener.OnBufferUpdateListener).
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
