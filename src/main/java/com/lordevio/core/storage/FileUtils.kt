/*
 * Storage helpers: file filters that drop any path containing the final prefix, a path trimmer,
 * and temp-file creation that falls back to a random name when File.createTempFile throws, logging
 * that failure to Crashlytics.
 */
package com.lordevio.core.storage

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordevio.core.exception.FolderException
import java.io.File
import java.util.UUID

object FileUtils {

    const val FINAL_PREFIX = "final_"
    val DEFAULT_FILTER: (File) -> Boolean = { true }
    /**
     * Tests the whole path, folder names included, so a file inside a folder whose name contains
     * "final_" is also rejected.
     */
    val FINAL_FILTER: (File) -> Boolean = {
        val path = it.path
        path.contains(FINAL_PREFIX).not()
    }

    fun pathChanger(path: String): String {
        // Keeps the text before the first "/lordevio", minus "/storage/emulated/0/":
        // "/storage/emulated/0/DCIM/lordevio/a.mp4" gives "DCIM".
        return path.split("/lordevio")[0].replace("/storage/emulated/0/", "")
    }

    fun createIfCanTempFile(prefix: String, extension: String, folder: File): File {
        return try {
            File.createTempFile(prefix, extension, folder)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(FolderException.createForLog(folder, "lordevioRANDOM.mp4", e))
            // This only builds a File object and creates nothing on disk; prefix "clip" with
            // ".mp4" gives "clip_<uuid>.mp4".
            return File(folder, "${prefix}_${UUID.randomUUID()}$extension")
        }
    }


}
