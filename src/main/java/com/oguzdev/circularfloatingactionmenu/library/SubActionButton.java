package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of a floating menu: a frame around one content view. The menu places it on the arc
 * while open.
 */
public class SubActionButton extends FrameLayout {

    private SubActionButton(Activity activity, LayoutParams layoutParams, Drawable background, View contentView,
                            LayoutParams contentParams) {
        super(activity);
        setLayoutParams(layoutParams);
        setBackground(background);
        if (contentView != null) addView(contentView, contentParams);
    }

    /**
     * May be reused: each build() makes a new button from the settings at that moment. A content view
     * goes into one button only; set it again before the next build() to give that button content.
     */
    public static class Builder {
        private final Activity activity;
        private LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        private Drawable backgroundDrawable;
        private View contentView;
        private LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayoutParams(LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setContentView(View contentView, LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        public SubActionButton build() {
            SubActionButton button = new SubActionButton(activity, new LayoutParams(layoutParams), backgroundDrawable, contentView, contentParams);
            contentView = null;
            contentParams = null;
            return button;
        }
    }
}
