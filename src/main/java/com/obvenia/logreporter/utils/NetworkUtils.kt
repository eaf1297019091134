/*
 * Connectivity check through the deprecated NetworkInfo API.
 */
package com.obvenia.logreporter.utils

import android.content.Context
import android.net.ConnectivityManager

internal object NetworkUtils {

    /**
     * True when the active network is connected.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing ConnectivityManager and the lack of an active network both give false, not an
        // exception.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
