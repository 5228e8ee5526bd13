/*
 * Helpers for messages to the user: a short toast, a plain-text clipboard copy, the feedback
 * email, and a share chooser that hands a file to another app through a content uri.
 */
package util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.util.sendFeedbackEmail as sendFeedbackEmailWithBody
import java.io.File

fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

// Nothing is shown once the fragment has left its activity.
fun toast(fragment: Fragment, text: String) {
    fragment.context?.let { showToast(it, text) }
}

fun copyToClipboard(context: Context, label: String, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}

fun sendFeedbackEmail(activity: Activity) = activity.sendFeedbackEmailWithBody()

/**
 * Offers the file to other apps through the app's FileProvider (authority: the package name).
 */
fun shareFile(activity: Activity, file: File, title: String, subject: String) {
    // getUriForFile throws IllegalArgumentException for a file outside the paths the provider
    // serves.
    val uri = FileProvider.getUriForFile(activity, activity.packageName, file)
    val intent = Intent(Intent.ACTION_SEND)
        .setType("*/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_SUBJECT, subject)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, title))
}
