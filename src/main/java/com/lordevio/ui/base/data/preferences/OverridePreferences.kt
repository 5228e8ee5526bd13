/*
 * Stores developer overrides for config values and purchase states under the "override_" prefix.
 * When BuildFlags.overridesAllowed is false, every setter does nothing and every getter returns
 * null. Passing null to a setter removes the stored override.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import app.experiments.SettingVariants
import app.flags.BuildFlags

class OverridePreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "override_"

    fun setConfigOverride(config: SettingVariants, value: String?) {
        if (!BuildFlags.overridesAllowed) return
        val key = "config_${config.key}"
        if (value == null) remove(key) else putString(key, value)
    }

    fun getConfigOverride(config: SettingVariants): String? {
        if (!BuildFlags.overridesAllowed) return null
        return getStringOrNull("config_${config.key}")
    }

    fun setPurchaseOverride(sku: String, value: Boolean?) {
        if (!BuildFlags.overridesAllowed) return
        val key = "purchase_$sku"
        if (value == null) remove(key) else putBoolean(key, value)
    }

    fun getPurchaseOverride(sku: String): Boolean? {
        if (!BuildFlags.overridesAllowed) return null
        val key = "purchase_$sku"
        // Returns null rather than false when no override was stored, so callers can tell "not
        // overridden" from an explicit false.
        return if (key in this) getBoolean(key) else null
    }
}
