package com.meldalio.iosho.common.auth.pages;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds only AuthViewModel. isAssignableFrom also accepts a request for a supertype such as
 * ViewModel.
 */
public class AuthViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Check if the modelClass is assignable from AuthViewModel
        if (modelClass.isAssignableFrom(AuthViewModel.class)) {
            // Create an instance of AuthViewModel
            return (T) new AuthViewModel();
        }
        // Any other requested class fails here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
