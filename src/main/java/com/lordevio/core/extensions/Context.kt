/*
 * Helpers on Context and SharedPreferences for permission checks, finding the Activity behind a
 * wrapped context, reading the app label, detecting an installed package, preference counters and
 * reads, vibration, toasts and MediaStore queries. The functions do not depend on each other. The
 * two cursor queries use the private projection arrays declared above them, so each cursor's
 * column order follows those arrays.
 */
package com.lordevio.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.edit

fun Context.isGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Walks the ContextWrapper chain through baseContext until an Activity turns up. A context that is
 * neither an Activity nor a wrapper ends the walk by throwing IllegalArgumentException.
 */
fun Context.getActivityContext(): Activity {
    if (this is Activity) return this
    if (this is ContextWrapper) return baseContext.getActivityContext()
    throw IllegalArgumentException("Not an activity context")
}

fun Context.applicationName(): String {
    val pm = this.packageManager
    val packageName = this.packageName

    // If the package lookup fails, ai becomes null and the label falls back to "(unknown)".
    val ai = try {
        pm.getApplicationInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    return (if (ai != null) pm.getApplicationLabel(ai) else "(unknown)") as String
}

/**
 * Returns true only when getPackageInfo finds com.google.android.gms. Any exception, not just
 * NameNotFoundException, counts as absent.
 */
fun Context.hasStore(): Boolean {
    val findStore = try {
        packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (ex: Exception) {
        false
    }
    return findStore
}

fun SharedPreferences.incrementLong(key: String, valueIncrement: Long = 1, start: Long = 0) {
    // Reads, adds and writes inside one edit block. For example, with the key absent, start 0 and
    // increment 1, the stored value becomes 1.
    edit {
        putLong(key, getLong(key, start) + valueIncrement)
    }
}

fun SharedPreferences.incrementInt(key: String, valueIncrement: Int = 1, start: Int = 0) {
    edit {
        putInt(key, getInt(key, start) + valueIncrement)
    }
}

fun SharedPreferences.boolean_(key: String, def: Boolean = false): Boolean {
    return getBoolean(key, def)
}

fun SharedPreferences.long_(key: String, def: Long = 0): Long {
    return getLong(key, def)
}

fun SharedPreferences.int_(key: String, def: Int = 0): Int {
    return getInt(key, def)
}


fun Context.vibrate(duration: Long = 150) {
    // A safe cast, so a missing vibrator service gives null and both branches do nothing.
    val v = this.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    // Before API 26 (O) only the duration overload exists; from O a one-shot effect at default
    // amplitude is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        v?.vibrate(duration)
    } else {
        v?.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}

private val VIDEO_PROJECTION = arrayOf(
    MediaStore.Video.Media._ID,
    MediaStore.Video.Media.DISPLAY_NAME,
    MediaStore.Video.Media.MIME_TYPE,
    MediaStore.Video.Media.WIDTH,
    MediaStore.Video.Media.HEIGHT,
    MediaStore.Video.Media.DURATION,
    MediaStore.Video.Media.DATE_ADDED,
    MediaStore.Video.Media.DATA
)

private val IMAGES_PROJECTION = arrayOf(
    MediaStore.Images.Media._ID,
    MediaStore.Images.Media.DISPLAY_NAME,
    MediaStore.Images.Media.DATE_ADDED,
    MediaStore.Images.Media.DATA
)

/**
 * The bound "0" keeps only videos with a positive duration, and rows come newest first by
 * DATE_ADDED. The result can be null, and the caller owns closing it.
 */
fun Context.videoCursor(): Cursor? {
    return contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        VIDEO_PROJECTION,
        MediaStore.Video.Media.DURATION + ">? ",
        arrayOf("0"),
        MediaStore.Video.Media.DATE_ADDED + " DESC"
    )
}

fun Context.imageCursor(): Cursor? {
    return contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        IMAGES_PROJECTION,
        null, arrayOf(),
        MediaStore.Images.Media.DATE_ADDED + " DESC"
    )
}

fun Context.toast(@StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
