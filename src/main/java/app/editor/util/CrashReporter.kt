package app.editor.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashReporter {
    
    fun setIdentifier(identifier: Any?) {
    }
    
    fun setCustomValue(value: Any?) {
    }
    
    /**
     * Failures inside Crashlytics, such as Firebase not being initialised, are printed and
     * swallowed so logging does not throw to the caller.
     */
    fun log(value: String) {
        try {
            FirebaseCrashlytics.getInstance().log(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    // Debug steps are kept as Crashlytics log lines, next to the crash they lead to.
    fun debug(value: String) = log(value)

    fun recordException(throwable: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
