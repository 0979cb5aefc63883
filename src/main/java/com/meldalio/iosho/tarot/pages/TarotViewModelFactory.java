/*
 * Builds a TarotViewModel for ViewModelProvider, but only when a context was supplied; otherwise
 * it throws.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class TarotViewModelFactory implements ViewModelProvider.Factory {
    Context mContext;

    public TarotViewModelFactory(Context context) {
        mContext = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts requests for supertypes such as ViewModel itself.
        if (mContext != null && modelClass.isAssignableFrom(TarotViewModel.class)) {
            return (T) new TarotViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
