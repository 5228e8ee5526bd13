/*
 * File helpers for media scanning, recursive deletion and renaming edited outputs.
 * deleteEmptyChildren, deleteAllChildren and deleteMatching each walk one directory level and hand
 * every chosen child to deleteRecursively. markFinal renames a file under the editing directory
 * with a final_ prefix.
 */
package app.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import app.storage.FileUtils
import app.storage.StorageDir
import java.io.File

/**
 * The scan runs asynchronously, and its callback fires later with the path and the content URI;
 * failures while starting it are only printed.
 */
fun File.scanMedia(context: Context) {
    try {
        MediaScannerConnection.scanFile(context,
            arrayOf(path), null
        ) { path, uri ->
            onScanCompleted(path, uri)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Only direct children are checked, and emptiness is judged solely by length() being zero.
 */
fun File.deleteEmptyChildren() {
    if (exists()) {
        listFiles()?.forEach { child ->
            if (child.isEmptyFile()) {
                child.deleteRecursively()
            }
        }
    }
}

/**
 * Returns true when nothing exists at this path. A file is deleted only if filter accepts it. A
 * directory is deleted after its accepted children, whatever filter says about the directory
 * itself. onFileDeleted receives every attempted deletion with its outcome.
 */
fun File.deleteRecursively(
    filter: (File) -> Boolean = FileUtils.acceptAllFilter,
    onFileDeleted: ((File, Boolean) -> Unit)? = null
): Boolean {
    if (!exists()) {
        return true
    }
    return when {
        isFile -> if (filter(this)) {
            delete().also {
                onFileDeleted?.invoke(this, it)
            }
        } else {
            false
        }
        isDirectory -> {
            // listFiles returns null on an I/O error, which is reported as false with nothing
            // deleted.
            val list = listFiles() ?: return false
            var children = true
            for (child in list) {
                if (!filter(child)) {
                    continue
                }
                if (child.isFile) {
                    val childDeleted = child.delete()
                    onFileDeleted?.invoke(child, childDeleted)
                    children = children and childDeleted
                } else if (child.isDirectory) {
                    // The non-short-circuit and evaluates both sides, so recursion into later
                    // subdirectories continues even after an earlier failure.
                    children = children and child.deleteRecursively(filter, onFileDeleted)
                }
            }
            // If rejected or undeletable children remain, File.delete on the non-empty directory
            // returns false, and so does the whole call.
            val deleted = delete()
            onFileDeleted?.invoke(this, deleted)
            children && deleted
        }
        else -> false
    }
}

/**
 * Clears the contents but keeps this directory itself.
 */
fun File.deleteAllChildren() {
    if (exists()) {
        listFiles()?.forEach { child ->
            child.deleteRecursively()
        }
    }
}

/**
 * Applies filter to each entry below this directory, which itself is never removed. An accepted
 * child directory is deleted once its accepted contents are gone.
 */
fun File.deleteMatching(filter: (File) -> Boolean) {
    if (exists()) {
        listFiles()?.forEach { file ->
            file.deleteRecursively(filter)
        }
    }
}

/**
 * length() also returns 0 for a missing path, so a nonexistent file counts as empty.
 */
fun File.isEmptyFile() = length() == 0L

/**
 * Returns the file, or throws FileNotFoundException when it is null or missing on disk.
 */
fun File?.ensureExists(): File =
    if (this != null && exists()) this else throw java.io.FileNotFoundException(this?.path ?: "no file")

/**
 * For example, <editing dir>/clip.mp4 becomes <editing dir>/final_clip.mp4. The original URI is
 * returned when it has no path, the path lies outside StorageDir.Editing.dirPath, or the rename
 * fails.
 */
fun markFinal(uri: Uri?): Uri? {
    val path = uri?.path
    return if (path != null && path.startsWith(StorageDir.Editing.dirPath)) {
        var index = -1

        // Finds the last slash. If there is none, index stays -1, so the prefix is empty and the
        // whole path is taken as the name.
        for (i in path.length - 1 downTo 0) {
            val s = path[i]
            if (s == '/') {
                index = i
                break
            }
        }

        val file = File(path)
        val prefix = path.substring(0, index + 1)
        val suffix = path.substring(index + 1, path.length)
        val pathFinal = prefix + "final_" + suffix
        val fileNew = File(pathFinal)

        if (file.renameTo(fileNew)) {
            Uri.fromFile(fileNew)
        } else {
            uri
        }
    } else {
        uri
    }
}

private fun onScanCompleted(path: String, uri: Uri){
    /* Scan completed. */
}
