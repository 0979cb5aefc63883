// Stand-in for Brightcove Player SDK (com.brightcove.player.view.BrightcoveVideoView): a BaseVideoView for layouts.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

public class BrightcoveVideoView extends BaseVideoView {

    public BrightcoveVideoView(Context context) {
        super(context);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
