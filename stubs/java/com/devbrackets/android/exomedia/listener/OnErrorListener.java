// Stand-in for ExoMedia (com.devbrackets.android.exomedia.listener.OnErrorListener).
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
