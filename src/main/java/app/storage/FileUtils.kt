/*
 * Groups file helpers: name filters, path-to-Uri conversion, a copy that reports failure as false,
 * and temp-file creation with a fallback name. Failures are logged to FileLogger and CrashReporter
 * instead of being thrown.
 */
package app.storage

import android.net.Uri
import app.editor.util.CrashReporter
import app.logging2.FileLogger
import app.storage2.FolderCreateException
import java.io.File
import java.util.UUID

object FileUtils {
    val acceptAllFilter: (File) -> Boolean = { true }

    val notFinalFilter: (File) -> Boolean = { file -> !file.name.startsWith("final_") }

    fun toUri(pathName: String): Uri {
        return Uri.fromFile(newFileInstance(pathName))
    }

    /**
     * Overwrites any existing output and copies with a 1024-byte buffer. Any exception makes the
     * result false.
     */
    fun copyFile(input: String, output: String): Boolean {
        var result = true
        try {
            newFileInstance(input).copyTo(newFileInstance(output), true, 1024)
        } catch (e: Exception) {
            e.printStackTrace()
            FileLogger.logException(e)
            CrashReporter.recordException(e)
            result = false
        }
        return result
    }

    fun createTempFileSafe(prefix: String, extension: String, folder: File): File {
        return try {
            File.createTempFile(prefix, extension, folder)
        } catch (e: Exception) {
            val exception = FolderCreateException.create(folder, "lordevioRANDOM.mp4", e)
            FileLogger.logException(exception)
            CrashReporter.recordException(exception)
            // This fallback only builds a path of the form prefix_<uuid> plus the extension; the
            // file itself is not created here.
            newChildFile(folder, prefix + "_" + UUID.randomUUID().toString() + extension)
        }
    }

    fun newFileInstance(pathName: String): File {
        return File(pathName)
    }

    fun newChildFile(folder: File, child: String): File {
        return File(folder, child)
    }
}
