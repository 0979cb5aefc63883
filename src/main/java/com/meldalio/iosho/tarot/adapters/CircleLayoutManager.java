package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fans the items out along the top of a circle, like a deck spread in the hand. The first item is
 * turned by firstChildRotate degrees and the last by the opposite angle, so every item is shown
 * at once; with scrolling enabled a horizontal drag turns the whole fan.
 */
public class CircleLayoutManager extends RecyclerView.LayoutManager {
    private boolean scrollEnabled = true;
    private int firstChildRotate = -30;
    private float radius;
    private float rotateOffset = 0;

    public CircleLayoutManager(Context context) {
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setFirstChildRotate(int firstChildRotate) {
        this.firstChildRotate = firstChildRotate;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) return;
        float step = count > 1 ? -2f * firstChildRotate / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            double angle = Math.toRadians(firstChildRotate + i * step + rotateOffset);
            // The circle's centre lies radius below the middle of the top item.
            int cx = getWidth() / 2 + (int) (radius * Math.sin(angle));
            int cy = getPaddingTop() + h / 2 + (int) (radius * (1 - Math.cos(angle)));
            layoutDecorated(child, cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            child.setRotation((float) Math.toDegrees(angle));
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (radius <= 0) return 0;
        rotateOffset -= (float) Math.toDegrees(dx / radius);
        onLayoutChildren(recycler, state);
        return dx;
    }
}
