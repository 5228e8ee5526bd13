/*
 * Extension helpers that read the language of a context's configuration locale, the default
 * locale's language, and the app's version name.
 */
package app.ui.util

import android.content.Context
import java.util.Locale

val Context.language: String get() = resources.configuration.locale.language

val defaultLanguage: String get() = Locale.getDefault().language

/**
 * Returns null after printing the stack trace if the package lookup throws.
 */
val Context.versionName: String? get() = try {
    val result = this.packageManager.getPackageInfo(this.packageName, 0)
    result.versionName
} catch (e: Exception) {
    e.printStackTrace()
    null
}
