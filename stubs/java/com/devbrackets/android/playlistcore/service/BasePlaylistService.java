// Stand-in for playlistcore (com.devbrackets.android.playlistcore.service.BasePlaylistService): the service the manager keeps started while it plays.
package com.devbrackets.android.playlistcore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

/** Playback itself runs in the manager; a subclass adds its notification / foreground work. */
public abstract class BasePlaylistService<I extends PlaylistItem, M extends ListPlaylistManager<I>> extends Service {

    protected abstract M getPlaylistManager();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
