// Stand-in for playlistcore (com.devbrackets.android.playlistcore.data.PlaylistItemChange).
package com.devbrackets.android.playlistcore.data;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

public class PlaylistItemChange<I extends PlaylistItem> {

    private final I currentItem;
    private final boolean hasPrevious;
    private final boolean hasNext;

    public PlaylistItemChange(I currentItem, boolean hasPrevious, boolean hasNext) {
        this.currentItem = currentItem;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
    }

    public I getCurrentItem() {
        return currentItem;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public boolean getHasPrevious() {
        return hasPrevious;
    }
}
