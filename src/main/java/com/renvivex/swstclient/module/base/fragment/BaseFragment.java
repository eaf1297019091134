/*
 * Ties a fragment's bus subscriptions to its view rather than to the fragment itself, which may
 * outlive several views.
 */
package com.renvivex.swstclient.module.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renvivex.swstclient.module.base.component.ActionObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments: its bus observers live from view creation to view destruction.
 */
public class BaseFragment extends Fragment implements ActionObserver {
    protected final String TAG = getClass().getSimpleName();
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that override onViewCreated must call super to get their observers
        // registered.
        registerObserver();
    }

    @Override
    public void onDestroyView() {
        removeObserver();
        super.onDestroyView();
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeObserver() {
        // clear rather than dispose, so the container takes new subscriptions when the view is
        // created again.
        compositeDisposable.clear();
    }
}
