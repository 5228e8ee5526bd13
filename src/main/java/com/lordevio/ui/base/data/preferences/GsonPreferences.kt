/*
 * Adds JSON object storage on top of BasePreferences. Objects are serialized with the given Gson
 * and Type under the prefixed key, and a null model removes the entry.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

abstract class GsonPreferences(private val gson: Gson, preferences: SharedPreferences) : BasePreferences(preferences) {

    fun <T> getObject(key: String, type: Type): T? {
        // Any parse failure is printed and turned into null, so corrupt JSON reads the same as an
        // absent key.
        return try {
            preferences.getString(prefix + key, null)?.let { gson.fromJson<T>(it, type) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> putObject(key: String, model: T?, type: Type) {
        val editor = preferences.edit()
        try {
            if (model != null) {
                editor.putString(prefix + key, gson.toJson(model, type))
            } else {
                editor.remove(prefix + key)
            }
            // Written with apply, unlike the committing put helpers of the base class.
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
