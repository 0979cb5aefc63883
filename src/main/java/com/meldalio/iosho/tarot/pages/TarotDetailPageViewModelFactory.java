/*
 * Hands a ViewModelProvider a new TarotDetailPageViewModel when asked for it; the stored context
 * only gates creation and is never passed to the model.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class TarotDetailPageViewModelFactory implements ViewModelProvider.Factory {
    Context mContext;

    public TarotDetailPageViewModelFactory(Context context) {
        mContext = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype such as ViewModel, and a null context falls
        // through to the exception.
        if (mContext != null && modelClass.isAssignableFrom(TarotDetailPageViewModel.class)) {
            return (T) new TarotDetailPageViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
