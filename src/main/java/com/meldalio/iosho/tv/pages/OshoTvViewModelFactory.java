/*
 * Creates the TV view models for ViewModelProvider: each request builds a fresh OshoTvViewModel or
 * OshoTvListViewModel, and a null context or an unmatched class throws IllegalArgumentException.
 */
package com.meldalio.iosho.tv.pages;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class OshoTvViewModelFactory implements ViewModelProvider.Factory {
    Context mContext;

    public OshoTvViewModelFactory(Context context) {
        this.mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {

        // isAssignableFrom also matches supertypes, so asking for ViewModel.class yields an
        // OshoTvViewModel.
        if (mContext != null && modelClass.isAssignableFrom(OshoTvViewModel.class)) {
            return (T) new OshoTvViewModel();
        }

        if (mContext != null && modelClass.isAssignableFrom(OshoTvListViewModel.class)) {
            return (T) new OshoTvListViewModel();
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
