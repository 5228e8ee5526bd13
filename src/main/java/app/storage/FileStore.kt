/*
 * Keeps a name-sorted, filtered snapshot of one folder's files and calls onFilesChanged after
 * every reload so subclasses can react. The folder is created and first read during construction,
 * so the open hook already runs then, before any subclass initializers.
 */
package app.storage

import app.util.deleteRecursively
import java.io.File

open class FileStore(val dir: File, val fileFabric: FileFabric, private val filter: (File) -> Boolean) {
    var files: List<File> = emptyList()
        private set

    init {
        ensureDir()
        reload()
    }

    private fun ensureDir() {
        dir.mkdirs()
    }

    open fun onFilesChanged() {

    }

    fun size(): Int {
        return files.size
    }

    fun reload() {
        var currentFiles = dir.listFiles()
        // Names compare as plain strings, so lastFile returns the file with the greatest name. A
        // null listing becomes an empty list.
        if (currentFiles != null && currentFiles.size > 1) {
            currentFiles.sortWith(FileNameComparator())
        }
        if (currentFiles != null) {
            currentFiles = currentFiles.filter(filter).toTypedArray()
        } else {
            currentFiles = arrayOf()
        }
        files = currentFiles.toList()
        onFilesChanged()
    }

    @Synchronized
    open fun clearFiles() {
        try {
            dir.deleteRecursively()
        } finally {
            reload()
        }
    }

    private class FileNameComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    fun lastFile(): File? {
        return if (files.isNotEmpty()) files[files.size - 1] else null
    }
}
