// Stand-in for ExoMedia (com.devbrackets.android.exomedia.ui.widget.VideoControls): the controls' buttons, which go to the listener first.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;

public class VideoControls extends LinearLayout {

    private final Button previousButton, nextButton;
    private VideoControlsButtonListener buttonListener;

    /**
     * Only previous, play/pause and next exist here, as plain text buttons; the library's controls
     * also have a seek bar, time texts and more.
     */
    public VideoControls(Context context, VideoView videoView) {
        super(context);
        previousButton = button("Previous", () -> buttonListener != null && buttonListener.onPreviousClicked());
        button("Play/Pause", () -> {
            if (buttonListener != null && buttonListener.onPlayPauseClicked()) return true;
            if (videoView.isPlaying()) videoView.pause(); else videoView.start();
            return true;
        });
        nextButton = button("Next", () -> buttonListener != null && buttonListener.onNextClicked());
    }

    private Button button(String text, java.util.function.BooleanSupplier onClick) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(v -> onClick.getAsBoolean());
        addView(b);
        return b;
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
        buttonListener = listener;
    }

    public void setPreviousButtonRemoved(boolean removed) {
        previousButton.setVisibility(removed ? View.GONE : View.VISIBLE);
    }

    public void setNextButtonRemoved(boolean removed) {
        nextButton.setVisibility(removed ? View.GONE : View.VISIBLE);
    }
}
