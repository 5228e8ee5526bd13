/*
 * Provides the application-wide singletons: context, shared preferences, a main-thread handler,
 * bitmap storage and Gson.
 */
package com.lordevio.core.injection

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import com.lordevio.core.filter.overlay.GlBitmapStorage
import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {

    @Provides @Singleton fun provideApplicationContext(): Context = application

    /**
     * The file name is the package name and the mode is private, so every injection point reads
     * the same store.
     */
    @Provides @Singleton fun providePreferences(): SharedPreferences
            = application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    @Provides @Singleton fun handler() = Handler(Looper.getMainLooper())

    @Provides @Singleton fun bitmapStorage() = GlBitmapStorage()

    @Provides @Singleton fun provideGson(): Gson = Gson()
}
