/*
 * Grows or shrinks a TextView's font in fixed 3-pixel steps during a pinch, never going below the
 * size the view had when the listener was built. When the gesture ends, the last size applied is
 * written to shared preferences. State flows through fields: the constructor sets defaultFont,
 * onScale updates lastFontSize, and saveTextViewFontSize reads it.
 */
package com.meldalio.iosho.tarot.helpers;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

import com.meldalio.iosho.iOSHO;

public class SimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private static final String TAG = "OnScaleGestureListener";
    static final String PREFS_ZOOM = "pref_card_zoom";
    /**
     * Floor for the font size, in pixels, as getTextSize reports it when the listener is
     * constructed.
     */
    float defaultFont;
    /**
     * Stays 0 until the first onScale, so saving before any scale stores "0.0".
     */
    float lastFontSize = 0;
    TextView cardTextview;

    public SimpleOnScaleGestureListener(TextView textView) {
        cardTextview = textView;
        defaultFont = textView.getTextSize();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float fontSizeStart = cardTextview.getTextSize();
        float factor = detector.getScaleFactor();
        float fontSizeEnd;
        // Only the direction of the factor is used, not its size: 1.2 and 1.01 both add 3px.
        // Starting at 42px with factor 0.9 gives 39px.
        if (factor >= 1.0f) {
            fontSizeEnd = fontSizeStart + 3.0f;
        } else {
            fontSizeEnd = fontSizeStart - 3.0f;
        }


        // Sizes below the floor snap to defaultFont. With a default of 42px, 39 becomes 42.
        if (fontSizeEnd >= defaultFont) {
            // COMPLEX_UNIT_PX is needed because the sizes come from getTextSize in pixels. The
            // unitless setTextSize would read them as sp.
            cardTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeEnd);
            lastFontSize = fontSizeEnd;
        } else {
            cardTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
            lastFontSize = defaultFont;
        }
        Log.d("factor", String.valueOf(factor));
        Log.d("TextSizeEnd", String.valueOf(fontSizeEnd));

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        saveTextViewFontSize();
    }

    public void saveTextViewFontSize() {
        try {
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences settings = iOSHO.getInstance().getSharedPreferences(PREFS_ZOOM, 0);
            SharedPreferences.Editor editor = settings.edit();
            Log.d(TAG, "Storing text size " + lastFontSize);
            // The size is stored as a string, for example "45.0", so a reader must parse it back
            // to a float.
            editor.putString("zoom_level", lastFontSize + "");
            // commit writes synchronously on the calling thread. Any exception is logged and
            // swallowed, so a failed save does not interrupt the gesture.
            editor.commit();
        } catch (Exception ex) {
            Log.e("******ZOOM ! ", "Exception SaveZoom()  ::" + ex.getMessage());
        }
    }

}
