/*
 * Supplies RadioViewModel instances to ViewModelProvider, but only when that class is requested
 * and the factory holds a non-null context; any other case throws IllegalArgumentException.
 */
package com.meldalio.iosho.radio.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RadioViewModelFactory implements ViewModelProvider.Factory {

    Context mContext;

    public RadioViewModelFactory(Context context) {
        this.mContext = context;
    }

    @NonNull

    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The context is only checked for null and is not handed on, since RadioViewModel takes no
        // arguments.
        if (mContext != null && modelClass.isAssignableFrom(RadioViewModel.class)) {
            //noinspection unchecked
            return (T) new RadioViewModel();

        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
