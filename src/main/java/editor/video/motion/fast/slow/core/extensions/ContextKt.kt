/*
 * Collects Context and SharedPreferences helpers: a MediaStore video query, unwrapping to the
 * hosting Activity, package lookups for the app label and for another installed package, and typed
 * preference reads and increments. None of the functions keeps state of its own, and they can be
 * called in any order.
 */
package editor.video.motion.fast.slow.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import androidx.loader.content.CursorLoader

/**
 * Queries external video entries that have a positive duration, newest first. loadInBackground
 * runs the query synchronously on the calling thread, so the caller should be off the main thread.
 * The returned cursor may be null; when it is not, the caller must close it.
 */
fun Context.videoCursor(): Cursor? {
    val projection = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DATA
    )

    // The "?" placeholder is bound to "0" below, so only rows whose DURATION is greater than zero
    // are returned.
    val selection = MediaStore.Video.VideoColumns.DURATION + ">? "
    val selectionArgs = arrayOf("0")
    val sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC"

    val loader = CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder)

    return loader.loadInBackground()
}

/**
 * Activity is itself a ContextWrapper, so the Activity branch must come first or the recursion
 * would step past it. Wrappers are unwrapped through baseContext until an Activity is found, and a
 * Context that is not a wrapper throws.
 */
fun Context.getActivityContext(): Activity {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivityContext()
        else -> throw IllegalArgumentException("Not an activity context")
    }
}

fun Context.applicationName(): String {
    val pm = packageManager
    var ai: ApplicationInfo? = null
    // If the package lookup fails, ai stays null and the label becomes "(unknown)".
    try {
        ai = pm.getApplicationInfo(packageName, 0)
    } catch (ignored: PackageManager.NameNotFoundException) {
    }
    return (if (ai != null) pm.getApplicationLabel(ai) else "(unknown)") as String
}


fun Context.hasStore(): Boolean {
    return try {
        // Returns true only when the lookup of that package succeeds. Any exception counts as not
        // installed.
        packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: Exception) {
        false
    }
}

fun SharedPreferences.incrementLong(key: String, valueIncrement: Long = 1, start: Long = 0) {
    val editor = this.edit()
    // start is the value assumed when the key is absent, so with the defaults the first call
    // stores 0 + 1 = 1. apply() writes the value asynchronously.
    val currentValue = this.getLong(key, start)
    editor.putLong(key, currentValue + valueIncrement)
    editor.apply()
}

fun SharedPreferences.incrementInt(key: String, valueIncrement: Int = 1, start: Int = 0) {
    val editor = this.edit()
    val currentValue = this.getInt(key, start)
    editor.putInt(key, currentValue + valueIncrement)
    editor.apply()
}

fun SharedPreferences.boolean(key: String, def: Boolean = false): Boolean {
    return this.getBoolean(key, def)
}

fun SharedPreferences.long(key: String, def: Long = 0L): Long {
    return this.getLong(key, def)
}

fun SharedPreferences.int(key: String, def: Int = 0): Int {
    return this.getInt(key, def)
}


fun Context.dimen(id: Int) = resources.getDimension(id)
