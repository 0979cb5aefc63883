/*
 * Builds a clickable frame around an optional content view and, at construction, adds it to the
 * activity's android.R.id.content at one of eight gravity positions. Builder gathers the activity,
 * content and position, and build() passes them to the private constructor, which does all the
 * work.
 */
package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The main button of a floating menu. It holds one content view and sits on the activity's
 * content view at one of eight positions, numbered clockwise from top centre (1) to top left (8).
 */
public class FloatingActionButton extends FrameLayout {

    /**
     * The index is the position minus one, and the clockwise order here is what the numbering in
     * the class comment relies on.
     */
    private static final int[] POSITION_GRAVITY = {
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.TOP | Gravity.LEFT};

    private FloatingActionButton(Activity activity, View contentView, LayoutParams contentParams, int position) {
        super(activity);
        setClickable(true);
        // Without a content view the button stays an empty frame.
        if (contentView != null) addView(contentView, contentParams);
        // A position outside 1 to 8 is clamped, not rejected: 0 or -3 gives top centre, and 12
        // gives top left.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                POSITION_GRAVITY[Math.max(1, Math.min(position, POSITION_GRAVITY.length)) - 1]);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        private LayoutParams contentParams;
        /**
         * 4 maps to bottom right.
         */
        private int position = 4;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView, LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Each call attaches another button to the screen.
         */
        public FloatingActionButton build() {
            return new FloatingActionButton(activity, contentView, contentParams, position);
        }
    }
}
