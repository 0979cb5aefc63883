/*
 * Hands a ViewModelProvider a new TarotHomePageViewModel when asked for it; the stored context
 * only gates creation and is not passed to the model.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class TarotHomePageViewModelFactory implements ViewModelProvider.Factory {
    Context mContext;

    public TarotHomePageViewModelFactory(Context context) {
        mContext = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A supertype such as ViewModel also passes, while a null context ends in the exception
        // below.
        if (mContext != null && modelClass.isAssignableFrom(TarotHomePageViewModel.class)) {
            return (T) new TarotHomePageViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
