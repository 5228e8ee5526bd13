/*
 * Supplies Firebase analytics and a RemoteConfig built from that analytics instance and the app
 * preferences.
 */
package editor.video.motion.fast.slow.core.injection

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Module
import dagger.Provides
import editor.video.motion.fast.slow.core.firebase.RemoteConfig
import editor.video.motion.fast.slow.core.utils.AppPreferences

@Module
class FirebaseModule {

    @Provides
    fun provideFirebaseAnalytics(context: Context) =
            FirebaseAnalytics.getInstance(context)


    /**
     * Unscoped, so each request builds a new RemoteConfig, and Context and AppPreferences must be
     * bound elsewhere in the graph.
     */
    @Provides
    fun provideFirebaseConfig(firebaseAnalytics: FirebaseAnalytics, appPreferences: AppPreferences) =
            RemoteConfig(firebaseAnalytics, appPreferences)
}
