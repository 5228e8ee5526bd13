/*
 * Small Context and SharedPreferences extensions that wrap Android system services, the content
 * resolver and toasts. The two media queries return cursors sorted newest first over the fixed
 * column projections declared at the bottom of the file, and the caller owns the returned cursor
 * and must close it.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.widget.Toast
import app.logging2.FileLogger

fun Context.copyToClipboard(title: String, text: String) {
    try {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(title, text))
    } catch (e: Exception) {
        // A failed lookup or cast of the clipboard service, or a rejected clip, is logged instead
        // of thrown.
        FileLogger.logException(e)
    }
}

fun Context.readRawText(resId: Int): String {
    // use closes the stream once the whole resource has been read into one string with Kotlin's
    // default UTF-8 charset.
    return resources.openRawResource(resId).bufferedReader().use { it.readText() }
}

/**
 * getPackageInfo throws when the package is absent, which maps to false; any other exception also
 * yields false.
 */
fun Context.isGmsInstalled() = try {
    val packageName = "com.google.android.gms"
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: Exception) {
    false
}

/**
 * With a null selection every image row is returned, newest first; the result is null if the
 * provider cannot be reached.
 */
fun Context.queryImages(): Cursor? {
    return contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        IMAGE_PROJECTION,
        null,
        arrayOf(),
        "${MediaStore.Images.Media.DATE_ADDED} DESC"
    )
}

/**
 * Reads the stored int, or default when the key is missing, adds value and writes the sum
 * asynchronously with apply; for example, stored 4 with value 1 gives 5, and a missing key with
 * the defaults gives 1. Int addition wraps on overflow.
 */
fun SharedPreferences.addToPreference(key: String, value: Int = 1, default: Int = 0) {
    val previous = getInt(key, default)
    with(edit()) {
        putInt(key, previous + value)
        apply()
    }
}

fun Context.showToastRes(msgRes: Int) {
    Toast.makeText(this, msgRes, Toast.LENGTH_LONG).show()
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * On API 26 and later a one-shot effect at default amplitude is used, and older versions use the
 * duration-only call. A missing vibrator service makes this a no-op.
 */
fun Context.vibrate(milliseconds: Long = 150L) {
    val v = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        v?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        v?.vibrate(milliseconds)
    }
}

fun Context.queryVideos(): Cursor? {
    // Keeps only videos whose duration is greater than zero, with the "0" bound through the ?
    // placeholder.
    val selection = "${MediaStore.Video.Media.DURATION}>? "
    val selectionArgs = arrayOf("0")

    return contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        VIDEO_PROJECTION,
        selection,
        selectionArgs,
        "${MediaStore.Video.Media.DATE_ADDED} DESC"
    )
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

private val IMAGE_PROJECTION = arrayOf(
    MediaStore.Images.Media._ID,
    MediaStore.Images.Media.DISPLAY_NAME,
    MediaStore.Images.Media.DATE_ADDED,
    MediaStore.Images.Media.DATA
)
