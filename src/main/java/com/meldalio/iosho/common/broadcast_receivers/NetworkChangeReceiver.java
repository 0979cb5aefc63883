/*
 * Android broadcast receiver whose onReceive returns without reading the context or intent, so a
 * delivered broadcast has no effect.
 */
package com.meldalio.iosho.common.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }
}
