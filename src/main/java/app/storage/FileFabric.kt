/*
 * Creates new empty files in one folder with File.createTempFile. The prefix is a random UUID, and
 * the suffix is the default .tmp from a null suffix unless a subclass overrides newSuffix.
 */
package app.storage

import java.io.File
import java.util.UUID

open class FileFabric constructor(private val dir: File) {

    fun createFile(): File {
        dir.mkdirs()
        return createTempFile2(dir, newBaseName(), newSuffix())
    }

    private fun createTempFile2(file: File, id: String, suffix: String?): File {
        file.mkdirs()
        return File.createTempFile(id, suffix, file)
    }

    open fun newBaseName(): String {
        return UUID.randomUUID().toString()
    }

    open fun newSuffix(): String? {
        return null
    }
}
