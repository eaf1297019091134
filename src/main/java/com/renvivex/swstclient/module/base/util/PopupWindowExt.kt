/*
 * Edits the window parameters of the popup's root view in place and hands them back to the
 * WindowManager.
 */
package com.renvivex.swstclient.module.base.util

import android.content.Context
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Dims what lies behind a showing popup by 1 - alpha; 1 clears the dim.
 */
fun PopupWindow.dimBehind(alpha: Float) {
    val root = contentView?.rootView ?: return
    val params = root.layoutParams as? WindowManager.LayoutParams ?: return
    // Before the popup is shown its root has no window, so the call does nothing.
    if (!root.isAttachedToWindow) return
    params.flags = if (alpha < 1f) params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    else params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
    // An alpha of 0.6 gives a dimAmount of 0.4; an alpha of 1 or more clears the dim flag.
    params.dimAmount = 1f - alpha
    (root.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(root, params)
}
