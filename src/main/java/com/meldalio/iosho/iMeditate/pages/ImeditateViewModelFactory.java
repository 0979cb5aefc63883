/*
 * Supplies ImeditateViewModel or CommunityViewModel to a ViewModelProvider, using the stored
 * context only as a non-null gate.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ImeditateViewModelFactory implements ViewModelProvider.Factory {

    Context mContext;

    public ImeditateViewModelFactory(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        // isAssignableFrom also matches supertypes, so asking for ViewModel.class yields an
        // ImeditateViewModel. A null context or any other class ends in the exception.
        if(mContext != null && modelClass.isAssignableFrom(ImeditateViewModel.class)) {
            return (T)new ImeditateViewModel();
        } else if (mContext != null && modelClass.isAssignableFrom(CommunityViewModel.class)){
            return (T)new CommunityViewModel();
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
