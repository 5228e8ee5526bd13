// Stand-in for Fotoapparat's loggers (camera library, not served by the registry; the camera is a device stand-in).
package io.fotoapparat.log

import android.util.Log

interface Logger {
    fun log(message: String)
}

/** Writes to logcat under the tag "Fotoapparat". */
fun logcat(): Logger = object : Logger {
    override fun log(message: String) {
        Log.d("Fotoapparat", message)
    }
}

/** Drops every message. */
fun none(): Logger = object : Logger {
    override fun log(message: String) = Unit
}
