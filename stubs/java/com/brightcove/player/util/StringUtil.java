// Stand-in for Brightcove Player SDK (com.brightcove.player.util.StringUtil).
package com.brightcove.player.util;

import java.util.Locale;

public final class StringUtil {

    private StringUtil() {}

    /** "m:ss", or "h:mm:ss" from one hour; e.g. 75000 ms gives "1:15". */
    public static String stringForTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60, minutes = (totalSeconds / 60) % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
