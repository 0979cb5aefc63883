/*
 * Lets ViewModelProvider build HomeViewModel through its no-argument constructor; any class that
 * HomeViewModel cannot be assigned to is rejected with IllegalArgumentException.
 */
package com.meldalio.iosho.common.home.pages;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class HomeViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            // The unchecked cast holds because the check above guarantees that T is HomeViewModel
            // or one of its supertypes.
            return (T) new HomeViewModel();
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
