/*
 * Extension helpers for Activity and Fragment. Some start a camera capture or an audio picker
 * through a chooser, tagged with request codes the caller matches on result. Others ask the media
 * scanner to index a file, or switch the window between fullscreen with the screen kept on and its
 * default state. One hides the system bars and one opens the app's store page. setDefault clears
 * the same flags that setFullscreen sets.
 */
package editor.video.motion.fast.slow.core.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.core.content.FileProvider
import android.view.View
import android.view.WindowManager
import editor.video.motion.fast.slow.R
import com.lordevio.core.storage.Directory
import java.io.File

const val REQUEST_AUDIO_CHOOSER = 0x3FE

const val REQUEST_CAMERA_VIDEO = 0x760

/**
 * Creates the target file before launching and passes it as a FileProvider content URI, using
 * packageName as the authority. The returned File is the caller's only handle to the recording
 * once the REQUEST_CAMERA_VIDEO result arrives.
 */
fun Activity.video(): File {
    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
    val file = Directory.Public.videoFile()
    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, packageName, file))
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivityForResult(Intent.createChooser(intent, getString(R.string.select)), REQUEST_CAMERA_VIDEO)
    return file
}

@Suppress("NOTHING_TO_INLINE")
inline fun Activity?.addContent(content: Uri) {
    this?.run {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, content)
        intent.data = content
        sendBroadcast(intent)
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.addContent(filePath: String) {
    val uri = Uri.fromFile(File(filePath))
    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
    intent.data = uri
    sendBroadcast(intent)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Fragment.addContent(content: Uri) {
    activity?.addContent(content)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Fragment.addContent(filePath: String) {
    activity?.addContent(filePath)
}

/**
 * Picks any audio MIME type through a chooser. The result returns to this Fragment under
 * REQUEST_AUDIO_CHOOSER.
 */
fun Fragment.selectAudio() {
    val intent = Intent()
    intent.type = "audio/*"
    intent.action = Intent.ACTION_GET_CONTENT
    startActivityForResult(Intent.createChooser(intent, getString(R.string.select)), REQUEST_AUDIO_CHOOSER)
}

fun Activity.setDefault() {
    window.run {
        // Assigning attributes back to the window is what applies the changed flags. The
        // and-with-inv steps clear only these two bits and keep all other flags.
        attributes = attributes.apply {
            flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            flags = flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this@setDefault.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

    }
}

fun Activity.setFullscreen() {
    window.run {
        // Sets the two bits with or and assigns attributes back so the window applies them.
        attributes = attributes.apply {
            flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            flags = flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this@setFullscreen.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
    }
}

fun Activity.hideSystemUI() {
    // The flags are distinct single bits, so xor-ing them gives the same value as or-ing them.
    // SYSTEM_UI_FLAG_IMMERSIVE is added only from KitKat, the API level that introduced it.
    val uiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE xor View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_FULLSCREEN xor View.SYSTEM_UI_FLAG_IMMERSIVE
    else
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE xor View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION xor View.SYSTEM_UI_FLAG_FULLSCREEN
    this.window.decorView.systemUiVisibility = uiOptions
}

fun Activity.showSystemUI() {}

fun Activity.openStore() = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
