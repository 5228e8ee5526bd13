/*
 * Creates and finds files inside one parent folder and creates that folder before making any file.
 * Temp files get a random UUID prefix and a suffix that subclasses may override, and createFile
 * leaves an existing file in place instead of failing.
 */
package com.lordevio.core.storage

import java.io.File
import java.util.UUID

open class FileFabric(val parent: File) {

	fun createTempFile(): File {
		parent.mkdirs()
		return createTempFile(parent, id(), suffix())
	}

	private fun createTempFile(parent: File, id: String, suffix: String? = null): File {
		parent.mkdirs()
		return File.createTempFile(id, suffix, parent)
	}

	fun createFile(id: String): File {
		parent.mkdirs()
		return File(parent, id).apply { createNewFile() }
	}

	open fun id(): String = UUID.randomUUID().toString()

	fun getFile(id: String) = File(parent, id)

	open fun suffix(): String? = null
}
