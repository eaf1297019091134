/*
 * Both show methods open a transaction, the animated one with enter and exit animations set, and
 * pass it to show. show reveals a fragment that is already added and adds one that is new. Every
 * commit allows state loss, so a call made after the activity has saved its state does not throw,
 * but that change can be lost on restore.
 */
package com.renvivex.swstclient.module.base.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows, hides and removes fragments; a fragment is added, under its class name as tag, the
 * first time it is shown.
 */
public class FragmentUtil {
    public static void showFragment(int containerId, FragmentManager manager, Fragment fragment) {
        show(containerId, manager.beginTransaction(), fragment);
    }

    public static void showFragmentWithAnimation(int containerId, FragmentManager manager, Fragment fragment,
                                                 int enterAnimation, int exitAnimation) {
        show(containerId, manager.beginTransaction().setCustomAnimations(enterAnimation, exitAnimation), fragment);
    }

    private static void show(int containerId, FragmentTransaction transaction, Fragment fragment) {
        // Adding a fragment that is already added throws, hence this check.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // Two instances of one class get the same tag, so a lookup by tag finds only one of
            // them.
            transaction.add(containerId, fragment, fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void hideFragmentAnimated(FragmentManager manager, Fragment fragment) {
        // For a hide, the exit animation, fade_out, is the one that plays.
        manager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                .hide(fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        // A null fragment is skipped here, unlike in the hide methods.
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
