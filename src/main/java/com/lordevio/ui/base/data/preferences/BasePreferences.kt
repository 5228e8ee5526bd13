/*
 * Base for the key-value stores. Each subclass supplies a prefix, and every helper prepends it
 * before touching the shared SharedPreferences, so several subclasses can share one file without
 * key clashes. The put helpers commit synchronously, while remove and clearAll use the edit
 * extension's default apply.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import app.util.addToPreference

abstract class BasePreferences(val preferences: SharedPreferences) {

    abstract val prefix: String

    fun putString(key: String, value: String?) = preferences.edit(commit = true) {
        putString(prefix + key, value)
    }

    fun getString(key: String, default: String): String {
        return preferences.getString(prefix + key, default) ?: default
    }

    fun getStringOrNull(key: String): String? {
        return preferences.getString(prefix + key, null)
    }

    fun getLong(key: String, default: Long = 0L): Long {
        return preferences.getLong(prefix + key, default)
    }

    fun putLong(key: String, value: Long) = preferences.edit(commit = true) {
        putLong(prefix + key, value)
    }

    fun putBoolean(key: String, value: Boolean) = preferences.edit(commit = true) {
        putBoolean(prefix + key, value)
    }

    fun getInt(key: String, default: Int = 0): Int {
        return preferences.getInt(prefix + key, default)
    }

    fun resetCounter(key: String) {
        // The change to the stored value is made by addToPreference on the prefixed key;
        // subclasses read the same key back with getInt.
        preferences.addToPreference(prefix + key)
    }

    fun putInt(key: String, value: Int) = preferences.edit(commit = true) {
        putInt(prefix + key, value)
    }

    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return preferences.getBoolean(prefix + key, default)
    }

    operator fun contains(key: String): Boolean {
        return preferences.contains(prefix + key)
    }

    fun remove(key: String) = preferences.edit {
        remove(prefix + key)
    }

    fun clearAll() {
        // Walks a snapshot of all entries and removes only keys that start with this prefix, one
        // apply per key, so entries of other subclasses in the same file stay.
        preferences.all.forEach { (key, _) ->
            if (key.startsWith(prefix)) preferences.edit { remove(key) }
        }
    }
}
