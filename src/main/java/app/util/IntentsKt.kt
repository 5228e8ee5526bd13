/*
 * Activity and Context helpers that build and launch intents: recording video into a new public
 * file, opening the store listing, composing a feedback email and sharing a file. openMarket and
 * sendFeedbackEmail catch and print ActivityNotFoundException, while rateApp and shareFile start
 * their intents without catching it.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.editor.util.AppFlavor
import app.storage.StorageDir
import editor.video.motion.fast.slow.R
import java.io.File
import com.lordevio.core.extensions.REQUEST_CAMERA_VIDEO

fun Activity.captureVideo(): File {
    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    val videoFile = StorageDir.Public.newVideoFile()
    // Before API 24 a file URI is passed. From API 24 on, a content URI from the FileProvider
    // registered under the package name is used, since file URIs placed in intents there raise
    // FileUriExposedException.
    val videoUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        Uri.fromFile(videoFile)
    } else {
        FileProvider.getUriForFile(this, packageName, videoFile)
    }

    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
    // Grants the receiving camera app read access to videoUri.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The result comes back with request code REQUEST_CAMERA_VIDEO; the camera app writes the
    // video into the returned file.
    startActivityForResult(Intent.createChooser(intent, getString(R.string.intent_select)), REQUEST_CAMERA_VIDEO)

    // The file is returned before any capture runs, so the caller must keep it to find the
    // recording when the result arrives.
    return videoFile
}

fun Activity.rateApp() {
    val browserIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=editor.video.motion.fast.slow"))
    startActivity(browserIntent)
}

fun Activity.openMarket() {
    // The market scheme opens an installed store app. If none is installed, the exception is
    // printed and nothing else happens.
    val uri = Uri.parse("market://details?id=${packageName}")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Activity.sendFeedbackEmail(rawBody: String = "") {
    val body = Uri.encode(rawBody) ?: ""
    val model = Build.MODEL ?: ""

    val manufacturer = Build.MANUFACTURER ?: ""
    // Avoids repeating the maker's name: with manufacturer "Acme", model "Acme X1" stays "Acme X1"
    // and model "X1" becomes "Acme X1".
    val device = if (!model.startsWith(manufacturer)) {
        "$manufacturer $model"
    } else {
        model
    }

    // The subject carries the app name, a version string and the device, URL-encoded so the spaces
    // and commas survive inside the mailto query.
    val name = Uri.encode(getString(R.string.app_name) + ", 2.0.61, " + "Device: $device") ?: ""

    val uri = "mailto:feedback@support.example?subject=$name&body=$body"

    val intent = Intent(Intent.ACTION_SENDTO)
    intent.data = Uri.parse(uri)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Context.shareFile(file: File, title: String, text: String?) {
    val fileIntent = Intent(Intent.ACTION_SEND)
    fileIntent.type = "*/txt"
    fileIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))

    val uri = Uri.fromFile(file)

    // Non-standard flavors on API 24 and later share a FileProvider content URI with read
    // permission. Every other case sends the plain file URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !AppFlavor.instance.isStandard()) {
        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fileIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "editor.video.motion.fast.slow", file))
    } else {
        fileIntent.putExtra(Intent.EXTRA_STREAM, uri)
    }

    // A null text leaves EXTRA_TEXT out of the intent.
    if (text != null) {
        fileIntent.putExtra(Intent.EXTRA_TEXT, text)
    }

    startActivity(Intent.createChooser(fileIntent, title))
}
