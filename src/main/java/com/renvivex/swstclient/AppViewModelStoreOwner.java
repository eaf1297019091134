/*
 * Each instance creates one ViewModelStore and returns that same store on every call, so view
 * models obtained through one owner are shared for its lifetime.
 */
package com.renvivex.swstclient;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Holds the view models that live as long as the app.
 */
public class AppViewModelStoreOwner implements ViewModelStoreOwner {
    private final ViewModelStore viewModelStore = new ViewModelStore();

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
