/*
 * Reads and writes single boolean, int and string values in the app's preferences DataStore,
 * looked up by plain string names. Each getter takes one snapshot of the stored data and returns
 * the caller's default when the key is absent or reading fails. Each saver or remover runs one
 * edit transaction on the same shared store, so calls need no particular order.
 */
package app.cache

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

object AppCache {
     suspend fun getBool(
        context: Context,
        key: String,
        defaultValue: Boolean
    ): Boolean {
        val store = context.dataStore

        // A read error is replaced by empty preferences instead of being thrown, and first() takes
        // the current snapshot and stops collecting.
        val prefs = store.data
            .catch { emit(emptyPreferences()) }
            .first()

        // A missing key yields null here, so defaultValue is returned; for example getBool(ctx,
        // "x", true) on an empty store gives true.
        return prefs[booleanPreferencesKey(key)] ?: defaultValue
    }

    suspend fun getInt(
        context: Context,
        key: String,
        defaultValue: Int
    ): Int {
        val store = context.dataStore

        val prefs = store.data
            .catch { emit(emptyPreferences()) }
            .first()

        return prefs[intPreferencesKey(key)] ?: defaultValue
    }

    suspend fun getString(
        context: Context,
        key: String,
        defaultValue: String
    ): String {
        val store = context.dataStore

        val prefs = store.data
            .catch { emit(emptyPreferences()) }
            .first()

        return prefs[stringPreferencesKey(key)] ?: defaultValue
    }


    /**
     * Removal goes only through the string-typed key, by delegating to removeString.
     */
    suspend fun remove(
        context: Context,
        key: String
    ){
        removeString(context, key)
    }

    suspend fun removeString(
        context: Context,
        key: String
    ) {
        val store = context.dataStore

        // edit applies the change as one transaction and suspends until it has been written.
        store.edit { prefs ->
            prefs.remove(stringPreferencesKey(key))
        }
    }

    suspend fun saveBool(
        context: Context,
        key: String,
        value: Boolean
    ) {
        val store = context.dataStore

        store.edit { prefs ->
            prefs[booleanPreferencesKey(key)] = value
        }
    }

    suspend fun saveInt(context: Context, key: String, value: Int) {
        val store = context.dataStore

        store.edit { prefs ->
            prefs[intPreferencesKey(key)] = value
        }
    }

   suspend fun saveString(
        context: Context,
        key: String,
        value: String
    ) {
        val store = context.dataStore

        store.edit { prefs ->
            prefs[stringPreferencesKey(key)] = value
        }
    }
}
