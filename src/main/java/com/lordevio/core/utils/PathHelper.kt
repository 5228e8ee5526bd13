/*
 * Resolves content Uris to file-system paths through MediaPathResolver; getTrackPath also checks
 * that the file exists and shows a toast when it does not.
 */
package com.lordevio.core.utils

import android.content.Context
import android.net.Uri
import android.widget.Toast
import app.editor.util.MediaPathResolver
import editor.video.motion.fast.slow.R
import java.io.File

object PathHelper {

    fun getPath(context: Context, uri: Uri): String? {
        return MediaPathResolver.getPath(context, uri)
    }

    fun getTrackPath(context: Context, uri: Uri): File? {
        val path = MediaPathResolver.getPath(context, uri)
        if (path != null) {
            val file = File(path)
            // Toast needs a looper thread, normally the main one; a resolved path to a missing
            // file returns null just like an unresolved Uri.
            if (file.absolutePath == null || !file.exists()) {
                Dev.log("Can't get path from uri: $uri")
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                return null
            }
            return file
        }
        // An unresolved Uri returns null with no toast or log.
        return null
    }

}
