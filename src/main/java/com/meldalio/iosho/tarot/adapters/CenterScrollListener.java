package com.meldalio.iosho.tarot.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When a fling or drag of a ScrollZoomLayoutManager list comes to rest, glides the nearest item
 * into the middle.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && recyclerView.getLayoutManager() instanceof ScrollZoomLayoutManager) {
            int dx = ((ScrollZoomLayoutManager) recyclerView.getLayoutManager()).getOffsetToCenter();
            if (dx != 0) recyclerView.smoothScrollBy(dx, 0);
        }
    }
}
