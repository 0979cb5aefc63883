// Shared by the player stand-ins (Brightcove, ExoPlayer, exomedia, playlistcore): the play head of a medium that is not decoded.
package stubs.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Nothing is decoded, so a medium lasts the system property "stubs.media.duration" in ms (default
 * 10 minutes). While running the position follows the uptime clock (under Robolectric the main
 * looper's clock); on reaching the end the clock stops there and runs onEnd on the main looper.
 */
public class MediaClock {

    public static final long DURATION_MS = Long.getLong("stubs.media.duration", 10 * 60 * 1000L);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onEnd;
    private final Runnable end = this::end;
    private long basePosition;
    private long startedAt = -1;

    public MediaClock(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    public long getDuration() {
        return DURATION_MS;
    }

    public boolean isRunning() {
        return startedAt >= 0;
    }

    public long getPosition() {
        long p = isRunning() ? basePosition + SystemClock.uptimeMillis() - startedAt : basePosition;
        return Math.min(p, DURATION_MS);
    }

    public boolean isEnded() {
        return getPosition() >= DURATION_MS;
    }

    public void start() {
        if (isRunning()) return;
        if (isEnded()) basePosition = 0;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, DURATION_MS - basePosition);
    }

    public void pause() {
        basePosition = getPosition();
        startedAt = -1;
        handler.removeCallbacks(end);
    }

    public void seekTo(long position) {
        boolean running = isRunning();
        pause();
        basePosition = Math.max(0, Math.min(position, DURATION_MS));
        if (running) {
            if (basePosition < DURATION_MS) start(); else end();
        }
    }

    /** Stops at position 0. */
    public void reset() {
        pause();
        basePosition = 0;
    }

    private void end() {
        basePosition = DURATION_MS;
        startedAt = -1;
        if (onEnd != null) onEnd.run();
    }
}
