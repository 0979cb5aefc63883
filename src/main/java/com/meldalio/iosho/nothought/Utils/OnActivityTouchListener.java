/*
 * Callback contract through which a touch MotionEvent is handed to a listener.
 */
package com.meldalio.iosho.nothought.Utils;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
