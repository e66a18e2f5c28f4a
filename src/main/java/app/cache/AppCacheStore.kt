/*
 * Declares the preferences DataStore named "app_cache" as a Context extension, created lazily by
 * its delegate.
 */
package app.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app_cache"
)
