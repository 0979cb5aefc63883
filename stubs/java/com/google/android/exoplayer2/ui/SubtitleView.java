// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.ui.SubtitleView): where subtitle cues would show.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.TextOutput;

/**
 * Draws nothing; ExoPlayer's SubtitleView renders the cues it receives.
 */
public class SubtitleView extends View implements TextOutput {

    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
