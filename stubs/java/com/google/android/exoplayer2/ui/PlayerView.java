// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.ui.PlayerView): a surface for a Player, with a subtitle view; its layout children are the controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** setUseController shows or hides the controls: the children the layout gives it. */
public class PlayerView extends FrameLayout {

    private final SubtitleView subtitleView;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != subtitleView) child.setVisibility(useController ? View.VISIBLE : View.GONE);
        }
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    /** Nothing is held while paused, so nothing to take up again. */
    public void onResume() {
    }
}
