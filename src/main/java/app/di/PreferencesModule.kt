/*
 * Wraps the shared SharedPreferences in DevicePreferences, RatePreferences and UiPreferences, and
 * only RatePreferences also receives the Context. The class and its methods are open so a subclass
 * can supply other implementations.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import com.lordevio.ui.base.data.preferences.DevicePreferences
import com.lordevio.ui.base.data.preferences.RatePreferences
import com.lordevio.ui.base.data.preferences.UiPreferences

open class PreferencesModule {

    open fun provideDefaultPreferences(
        context: Context,
        preferences: SharedPreferences
    ): DevicePreferences {
        return DevicePreferences(preferences)
    }

    open fun provideMainPreferences(context: Context, preferences: SharedPreferences): RatePreferences {
        return RatePreferences(context, preferences)
    }

    open fun provideStorePreferences(preferences: SharedPreferences): UiPreferences {
        return UiPreferences(preferences)
    }
}
