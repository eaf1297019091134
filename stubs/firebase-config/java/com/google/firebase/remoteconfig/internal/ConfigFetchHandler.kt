/*
 * Stand-in for Firebase Remote Config's fetch handler (com.google.firebase:firebase-config), which no
 * registry here serves: only the default minimum fetch interval, 12 hours.
 */
package com.google.firebase.remoteconfig.internal

class ConfigFetchHandler {
    companion object {
        const val DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L
    }
}
