package com.renvivex.swstclient.module.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The settings' data store, where the privacy record is kept.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
