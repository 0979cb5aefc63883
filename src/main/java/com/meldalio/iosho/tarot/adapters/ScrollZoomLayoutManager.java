package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal carousel: items sit side by side, itemSpace pixels apart, and the one in the middle
 * is drawn at maxScale while its neighbours shrink back to their own size. The scroll offset is
 * kept in pixels; item i is centred when the offset is i times the item width plus the space.
 */
public class ScrollZoomLayoutManager extends RecyclerView.LayoutManager {
    private final int itemSpace;
    private float maxScale = 1f;
    private int offset = 0;
    private int interval = 0;

    public ScrollZoomLayoutManager(Context context, int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Adapter position of the item nearest the middle.
     */
    public int getCurrentPosition() {
        if (interval == 0 || getItemCount() == 0) return 0;
        return Math.max(0, Math.min(getItemCount() - 1, Math.round((float) offset / interval)));
    }

    /**
     * Pixels to scroll so that the current item is centred.
     */
    int getOffsetToCenter() {
        return getCurrentPosition() * interval - offset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            interval = w + itemSpace;
            int left = (getWidth() - w) / 2 + i * interval - offset;
            int top = (getHeight() - h) / 2;
            layoutDecorated(child, left, top, left + w, top + h);
            float distance = Math.min(1f, Math.abs(i * interval - offset) / (float) interval);
            float scale = maxScale - (maxScale - 1f) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, (getItemCount() - 1) * interval);
        int target = Math.max(0, Math.min(max, offset + dx));
        int consumed = target - offset;
        offset = target;
        onLayoutChildren(recycler, state);
        return consumed;
    }
}
