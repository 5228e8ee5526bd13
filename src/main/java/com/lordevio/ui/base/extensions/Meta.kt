/*
 * Reads the app's version name, the language of the app configuration, and the language of the
 * default locale.
 */
package com.lordevio.ui.base.extensions

import android.content.Context

import java.util.Locale

val Context.appVersion: String?
    get() =
        try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            // Any lookup failure prints its stack trace and yields null.
            null
        }

val Context.appLang: String
    get() = resources.configuration.locale.language

val lang: String
    get() = Locale.getDefault().language
