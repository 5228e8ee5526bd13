/*
 * Provides the FirebaseAnalytics instance for a context; the class is open so a subclass can
 * substitute its own.
 */
package app.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

open class AnalyticsModule {
    open fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(context)
}
