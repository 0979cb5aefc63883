/*
 * Builds the play view model for ViewModelProvider. It accepts OshoPlayViewModel or any supertype
 * of it, and throws IllegalArgumentException otherwise; the stored context is never passed on.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class OshoPlayViewModelFactory implements ViewModelProvider.Factory {
    Context mContext;
    public OshoPlayViewModelFactory(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(OshoPlayViewModel.class)) {
            return (T) new OshoPlayViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
