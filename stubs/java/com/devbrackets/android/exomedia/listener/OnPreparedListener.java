// Stand-in for ExoMedia (com.devbrackets.android.exomedia.listener.OnPreparedListener).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
