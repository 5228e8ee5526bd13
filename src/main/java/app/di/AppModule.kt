/*
 * Supplies app-wide basics from the Application: a Gson, the app's private SharedPreferences, a
 * BitmapCache, a Handler on the main looper, and the Application itself as the Context.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.cache.BitmapCache
import com.google.gson.Gson

class AppModule(private val application: Application) {

    fun createGson(): Gson {
        return Gson()
    }

    fun createSharedPreferences(): SharedPreferences {
        // The preferences file is named after the package name, so every caller of this method
        // reads and writes the same file.
        return application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
    }

    fun createTemplateStore(): BitmapCache {
        return BitmapCache()
    }

    fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    fun provideContext(): Context {
        return application
    }
}
