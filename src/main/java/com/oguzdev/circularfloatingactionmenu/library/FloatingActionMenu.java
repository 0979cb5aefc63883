package com.oguzdev.circularfloatingactionmenu.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of sub-action views around a main action view. Opening puts the sub views on the
 * activity's content view, spread evenly on an arc of the given radius from the start angle to the
 * end angle (degrees; 0 is right of the main view, -90 above it); closing takes them off. The
 * state listener hears each change; a close also tells which app, if any, was chosen.
 */
public class FloatingActionMenu {

    private final Activity activity;
    private final View mainActionView;
    private final List<View> subActionViews;
    private final int radius;
    private final int startAngle;
    private final int endAngle;
    private boolean open;
    private MenuStateChangeListener stateChangeListener;

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu, Config.App app);
    }

    private FloatingActionMenu(Activity activity, View mainActionView, List<View> subActionViews, int radius,
                               int startAngle, int endAngle) {
        this.activity = activity;
        this.mainActionView = mainActionView;
        this.subActionViews = subActionViews;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    public boolean isOpen() {
        return open;
    }

    public View getMainActionView() {
        return mainActionView;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /** Nothing is animated: the views move at once. */
    public void open(boolean animated) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] contentAt = new int[2], mainAt = new int[2];
        content.getLocationOnScreen(contentAt);
        mainActionView.getLocationOnScreen(mainAt);
        float centerX = mainAt[0] - contentAt[0] + mainActionView.getWidth() / 2f;
        float centerY = mainAt[1] - contentAt[1] + mainActionView.getHeight() / 2f;
        int n = subActionViews.size();
        // A full circle would put the first and last item on the same spot, so it gets n gaps.
        int gaps = Math.abs(endAngle - startAngle) >= 360 || n == 1 ? n : n - 1;
        for (int i = 0; i < n; i++) {
            View sub = subActionViews.get(i);
            sub.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            double angle = Math.toRadians(startAngle + (gaps == 0 ? 0 : (endAngle - startAngle) * i / (double) gaps));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sub.getMeasuredWidth(), sub.getMeasuredHeight(),
                    Gravity.TOP | Gravity.LEFT);
            params.leftMargin = (int) (centerX + radius * Math.cos(angle) - sub.getMeasuredWidth() / 2f);
            params.topMargin = (int) (centerY + radius * Math.sin(angle) - sub.getMeasuredHeight() / 2f);
            if (sub.getParent() != null) ((ViewGroup) sub.getParent()).removeView(sub);
            content.addView(sub, params);
        }
        open = true;
        if (stateChangeListener != null) stateChangeListener.onMenuOpened(this);
    }

    /** app is the one chosen from the menu, or null when closed without a choice. */
    public void close(boolean animated, Config.App app) {
        for (View sub : subActionViews) {
            if (sub.getParent() != null) ((ViewGroup) sub.getParent()).removeView(sub);
        }
        open = false;
        if (stateChangeListener != null) stateChangeListener.onMenuClosed(this, app);
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> subActionViews = new ArrayList<>();
        private int radius;
        private int startAngle = 180;
        private int endAngle = 270;
        private View mainActionView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addSubActionView(View subActionView) {
            subActionViews.add(subActionView);
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(activity, mainActionView, subActionViews, radius, startAngle, endAngle);
        }
    }
}
