/*
 * Helpers that launch system intents from activities and fragments: video capture, a feedback
 * email, audio picking and the store page. Results come back through onActivityResult, matched by
 * the request codes at the bottom.
 */
package com.lordevio.core.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.lordevio.core.storage.Directory
import com.lordevio.core.utils.PathHelper
import editor.video.motion.fast.slow.R
import java.io.File

/**
 * Returns the target file at once, before anything is recorded; from Android N a FileProvider URI
 * with the package name as authority replaces the file URI.
 */
fun Activity.video(): File {
    val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    val file = Directory.Public.videoFile()
    val imageUri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, packageName, file)
        } else {
            Uri.fromFile(file)
        }
    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivityForResult(
        Intent.createChooser(takeVideoIntent, getString(R.string.select)),
        REQUEST_CAMERA_VIDEO
    )
    return file
}

fun Activity.sendMail() {
    // Non-ASCII characters must be encoded
    val body = Uri.encode("") ?: ""
    val manufacturer = Build.MANUFACTURER ?: ""
    val device = Build.MODEL ?: ""
    // Avoids repeating the maker: manufacturer "Google" with model "Google Pixel" gives "Google
    // Pixel", while model "Pixel 4" gives "Google Pixel 4".
    val deviceFullName = if (device.startsWith(manufacturer)) device else "$manufacturer $device"
    val deviceInfo = Uri.encode("${getString(R.string.app_name)}, 2.0.27, Device: $deviceFullName")
    // Create the mailto link
    val uriText = "mailto:feedback@mail.example?subject=${deviceInfo ?: ""}&body=$body"
    // Build the intent
    val intent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse(uriText) }
    // Launch it
    try {
        // With no app able to handle mailto, ActivityNotFoundException is caught and only logged.
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Fragment.selectAudio() {
    val intent = Intent()
    intent.type = "audio/*"
    intent.action = Intent.ACTION_GET_CONTENT
    startActivityForResult(
        Intent.createChooser(intent, getString(R.string.select)),
        REQUEST_AUDIO_CHOOSER
    )
}

/**
 * Returns null if the fragment is detached, the result has no data, or PathHelper cannot resolve a
 * file; the last case also shows an error toast.
 */
fun Fragment.handleAudio(intent: Intent?): Uri? {
    val context = context ?: return null
    val data = intent?.data ?: return null
    val path = PathHelper.getTrackPath(context, data)?.absolutePath ?: run {
        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
        null
    }
    // The URI is parsed from a plain absolute path, so it carries no scheme.
    return path?.let { Uri.parse(it) }
}

fun Activity.openStore() {
    val uri = Uri.parse("market://details?id=$packageName")
    startActivity(Intent(Intent.ACTION_VIEW, uri))
}

/**
 * Request codes that callers compare in onActivityResult to tell audio picks from camera captures.
 */
const val REQUEST_AUDIO_CHOOSER = 1022
const val REQUEST_CAMERA_VIDEO = 1888
