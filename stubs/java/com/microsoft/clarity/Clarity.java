// Stand-in for Microsoft Clarity (com.microsoft.clarity.Clarity): records the initialisation, records no session.
package com.microsoft.clarity;

import android.content.Context;
import android.util.Log;

public class Clarity {

    private static ClarityConfig config;

    public static boolean initialize(Context context, ClarityConfig clarityConfig) {
        config = clarityConfig;
        Log.i("Clarity", "initialize project=" + clarityConfig.projectId + " user=" + clarityConfig.userId);
        return true;
    }

    /** The config of the last initialize call, or null. */
    public static ClarityConfig getConfig() {
        return config;
    }
}
