/*
 * File and Uri helpers that delete files and directory trees, register or remove paths with the
 * media scanner, rename edited output and total directory sizes. Most delete paths go through
 * File.deleteFile, which applies a filter (FileUtils.DEFAULT_FILTER by default) and can report
 * each deletion to a callback. The String and Uri overloads convert to a File and delegate to it.
 */
package com.lordevio.core.extensions

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

import com.lordevio.core.storage.Directory
import com.lordevio.core.storage.FileUtils

import java.io.File

/**
 * Checks only direct children; each zero-length child goes through deleteFile with the default
 * filter.
 */
fun File.deleteEmpty() {
    if (exists()) {
        listFiles()?.forEach {
            if (it.isEmpty()) it.deleteFile()
        }
    }
}

fun File.isEmpty(): Boolean {
    return length() == 0L
}

fun File.deleteFilesInside() {
    if (exists()) {
        listFiles()?.forEach { it.deleteFile() }
    }
}

fun File.deleteFilesInside(filter: (File) -> Boolean) {
    if (exists()) {
        listFiles()?.forEach { it.deleteFile(filter) }
    }
}

fun File.addToMedia(context: Context) {
    try {
        MediaScannerConnection.scanFile(
            context, arrayOf(path), null
        ) { _, _ -> }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Scans the path to get its media URI, then deletes that row through the content resolver. The
 * delete runs asynchronously in the scan callback.
 */
fun File.deleteFromMedia(context: Context) {
    try {
        MediaScannerConnection.scanFile(
            context, arrayOf(path), null
        ) { path, uri ->
            if (uri != null) context.contentResolver.delete(uri, null, null)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns true for a missing file. A single file is deleted only if the filter accepts it. For a
 * directory, the filter is applied to each child but not to the directory itself.
 */
fun File.deleteFile(
    filter: (File) -> Boolean = FileUtils.DEFAULT_FILTER,
    fileResultCallback: ((File, Boolean) -> Unit)? = null
): Boolean {
    if (!exists()) {
        return true
    }
    if (isFile) {
        val result = if (filter(this)) {
            val deleted = delete()
            fileResultCallback?.invoke(this, deleted)
            deleted
        } else {
            false
        }
        return result
    }
    if (isDirectory) {
        var result: Boolean = true
        val files = listFiles() ?: return false
        files.forEach { file ->
            if (filter(file)) {
                if (file.isFile) {
                    val res = file.delete()
                    fileResultCallback?.invoke(file, res)
                    result = result and res
                } else if (file.isDirectory) {
                    // The recursion passes only the filter, so the callback hears about this
                    // level's files and the directory itself, not nested entries.
                    result = result and file.deleteFile(filter)
                }
            }
        }

        // The directory is deleted even if some children were kept. Any kept child makes this
        // delete fail, and the combined result turns false.
        val res = delete()
        fileResultCallback?.invoke(this, res)
        return result and res
    }
    return false
}

fun String?.deleteFile() {
    if (this != null) File(this).deleteFile()
}

fun Uri?.deleteFile() {
    this?.path.deleteFile()
}

/**
 * Paths under Directory.Editing.path() get "final_" added to the name after the last slash, in the
 * same folder. For example, /a/b/clip.mp4 becomes /a/b/final_clip.mp4. If the rename fails, the
 * original Uri is returned.
 */
fun Uri?.toFinal(): Uri? {
    if (this?.path?.contains(Directory.Editing.path()) == true) {
        var indexDirectoryName = -1
        for (i in this.path!!.length - 1 downTo 0) {
            if (this.path!![i] == '/') {
                indexDirectoryName = i
                break
            }
        }
        val file = File(this.path)
        val startName = this.path!!.substring(0, indexDirectoryName + 1)
        val fileName = this.path!!.substring(indexDirectoryName + 1, this.path!!.length)
        val outFile = File(startName + "final_" + fileName)
        return if (file.renameTo(outFile)) {
            Uri.fromFile(outFile)
        } else {
            this
        }
    }
    return this
}

/**
 * Adds up file lengths under the directory argument, recursing into subdirectories. The receiver
 * does not affect the total.
 */
fun File.size(directory: File): Long {
    var length: Long = 0
    directory.listFiles()?.forEach { file ->
        length += if (file.isFile) file.length() else size(file)
    }
    return length
}
