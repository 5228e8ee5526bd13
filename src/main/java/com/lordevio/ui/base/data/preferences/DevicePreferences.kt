/*
 * Stores the device MAC string under the "device_" prefix; getMac returns an empty string when
 * none has been saved.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences

class DevicePreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "device_"

    fun getMac(): String {
        return getString("mac", "")
    }

    fun setMac(mac: String) {
        putString("mac", mac)
    }
}
