/*
 * Supplies analytics and RemoteConfig without scope, so each request builds a fresh object.
 */
package com.lordevio.core.injection

import android.content.Context

import com.lordevio.core.firebase.RemoteConfig
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.google.firebase.analytics.FirebaseAnalytics

import dagger.Module
import dagger.Provides

@Module
class FirebaseModule {

    @Provides fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    @Provides fun provideFirebaseConfig(firebaseAnalytics: FirebaseAnalytics, firebasePreferences: FirebasePreferences)
            = RemoteConfig(firebaseAnalytics, firebasePreferences)
}
