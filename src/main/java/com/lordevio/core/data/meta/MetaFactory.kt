/*
 * Builds a JSON object of string key/value pairs that describes the app, device, display, locale,
 * time zone, Wi-Fi MAC address, active network and mobile operator. createMeta fills one mutable
 * map in a fixed order, then hands the same map to connection and telephony, which add optional
 * keys, and finally serializes it with Gson. mac keeps its result in the predict preferences, so
 * only the first successful lookup walks the network interfaces. connection and telephony catch
 * their own failures, so a missing permission or service only leaves keys out and does not abort
 * the whole object.
 */
package com.lordevio.core.data.meta

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.getSystemService

import com.lordevio.core.utils.Dev
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.appLang
import com.lordevio.ui.base.extensions.appVersion
import com.lordevio.ui.base.extensions.density
import com.lordevio.ui.base.extensions.displayHeight
import com.lordevio.ui.base.extensions.displayWidth
import com.lordevio.ui.base.extensions.dpi
import com.lordevio.ui.base.extensions.lang
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.net.NetworkInterface
import java.util.Collections
import java.util.TimeZone

object MetaFactory {
    fun createMeta(context: Context): String {
        val meta = mutableMapOf<String, String>()
        // appver is the only key here that can be absent; all the other keys on these lines are
        // always set, though mac may be an empty string.
        context.appVersion?.let { meta["appver"] = it }
        meta["package"] = context.packageName
        // Whole seconds since the epoch; integer division truncates, so 5,999 ms becomes "5".
        meta["timestamp_base"] = ((System.currentTimeMillis() / 1_000).toString())
        meta["app_lang"] = context.appLang
        meta["manufacture"] = Build.MANUFACTURER
        meta["device"] = Build.DEVICE
        meta["osver"] = Build.VERSION.RELEASE
        meta["lang"] = lang
        meta["timezone"] = getTimeZone()
        meta["euname"] = Build.MODEL
        meta["w"] = context.displayWidth.toString()
        meta["h"] = context.displayHeight.toString()
        meta["dpi"] = context.dpi.toString()
        meta["density"] = context.density.toString()
        meta["xdpi"] = context.getXdpi().toString()
        meta["ydpi"] = context.getYdpi().toString()
        meta["mac"] = mac()

        connection(context, meta)
        telephony(context, meta)

        // The TypeToken gives Gson the map's generic type; since every value is a string, the
        // result is a flat JSON object with string values.
        return Gson().toJson(meta, object : TypeToken<Map<String, String>>() {}.type)
    }

    private fun telephony(context: Context, meta: MutableMap<String, String>) {
        try {
            // A missing service makes the !! throw, which the Throwable catch below absorbs, so
            // keys already written stay in the map.
            val telephonyManager = context.getSystemService<TelephonyManager>()!!
            meta["operator_name"] = telephonyManager.networkOperatorName

            val networkOperator = telephonyManager.networkOperator
            // The operator string is MCC followed by MNC, so "310260" gives sim_loc "310" and
            // operator_id "260"; a value of three characters or fewer is stored whole as
            // operator_id and sim_loc is left out.
            if (!TextUtils.isEmpty(networkOperator) && networkOperator.length > 3) {
                meta["operator_id"] = networkOperator.substring(3)
                meta["sim_loc"] = networkOperator.substring(0, 3)
            } else {
                meta["operator_id"] = networkOperator
            }
            // sim_operator_id is only added when the SIM reports the READY state.
            if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                meta["sim_operator_id"] = telephonyManager.simOperator
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun connection(context: Context, meta: MutableMap<String, String>) {
        // Without the network-state permission, nothing is queried and no connection keys are
        // added.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                val connectivityManager = context.getSystemService<ConnectivityManager>()!!

                val networkInfo = connectivityManager.activeNetworkInfo
                networkInfo?.let {
                    meta["connection"] = if (it.typeName != null) it.typeName else ""
                    // For mobile networks the subtype name is used as the connection type; for
                    // other networks it repeats the type name. Null names become "".
                    meta["connection_type"] = if (it.type == ConnectivityManager.TYPE_MOBILE) {
                        if (it.subtypeName != null) it.subtypeName else ""
                    } else {
                        if (it.typeName != null) it.typeName else ""
                    }
                }
            } catch (e: SecurityException) {
                Dev.e("No permissions for access to network state")
            }
        }
    }

    private fun mac(): String {
        try {
            val predictPreferences = App.predictRepository().predictPreferences
            val cachedMac = predictPreferences.mac

            // A non-blank cached value skips the interface lookup entirely; a blank cache counts
            // as missing.
            if (cachedMac.isNotBlank()) {
                Dev.e("retrieving mac $cachedMac from cache")
                return cachedMac
            }

            for (intf in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0 (in any letter case) is read; all the others are
                // skipped.
                if (!intf.name.equals("wlan0", true)) continue
                val macBytes = intf.hardwareAddress
                // A null address returns "" at once and leaves the cache blank, so the next call
                // tries again.
                if (macBytes == null) {
                    Dev.e("unable to retrieve mac: getHardwareAddress is null")
                    return ""
                }
                val macText = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A, 0xFF
                    // give "0A:FF:" before the trailing colon is removed.
                    macText.append(String.format("%02X:", b))
                }
                if (macText.isNotEmpty()) macText.deleteCharAt(macText.length - 1)
                val mac = macText.toString()
                // An empty address array yields "", which is not cached, and the loop carries on
                // to any later interface.
                if (mac.isNotEmpty()) {
                    predictPreferences.mac = mac
                    Dev.e("succesfully retreived mac $mac")
                    return mac
                }
            }
            Dev.e("unable to retrieve mac: network interfaces does not contain wlan0")
        } catch (ex: Exception) {
            // nothing to do
        }
        // Reached when no address was found or when any exception was swallowed above.
        return ""
    }

    private fun Context.getXdpi(): Float = resources.displayMetrics.xdpi
    private fun Context.getYdpi(): Float = resources.displayMetrics.ydpi

    private fun getTimeZone(): String {
        val tz = TimeZone.getDefault()
        // Short standard-time name followed by the zone ID, for example "CET Europe/Paris".
        return "${tz.getDisplayName(false, TimeZone.SHORT)} ${tz.id}"
    }
}
