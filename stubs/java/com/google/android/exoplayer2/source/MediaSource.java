// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.source.MediaSource): a medium to prepare, known by its URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
