// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.text.TextOutput): a receiver of subtitle cues (none are decoded).
package com.google.android.exoplayer2.text;

public interface TextOutput {
}
