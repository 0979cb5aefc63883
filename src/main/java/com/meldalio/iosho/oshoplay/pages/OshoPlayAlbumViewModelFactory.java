/*
 * Supplies the ViewModelProvider with OshoPlayAlbumViewModel instances created with no arguments;
 * asking for any other class throws IllegalArgumentException.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class OshoPlayAlbumViewModelFactory implements ViewModelProvider.Factory {
    Context mContext;
    public OshoPlayAlbumViewModelFactory(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype, so a request for ViewModel itself also gets
        // an album view model.
        if (modelClass.isAssignableFrom(OshoPlayAlbumViewModel.class)) {
            return (T) new OshoPlayAlbumViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
