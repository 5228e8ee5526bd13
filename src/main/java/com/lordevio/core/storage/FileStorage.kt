/*
 * Keeps a name-sorted, filtered snapshot of one folder's files and updates it as files are written
 * or deleted. The list is rebuilt from disk at construction and after each delete, and
 * elementsReady runs after every rebuild so subclasses can react. A written file joins the list
 * only when its stream closes.
 */
package com.lordevio.core.storage

import com.lordevio.core.extensions.deleteFile
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

open class FileStorage(val parent: File,
					   val fileFabric: FileFabric,
					   val filter: (File) -> Boolean) {

	var files: List<File> = emptyList()

	init {
		createIfNeeded()
		// This runs inside the constructor, so an overriding elementsReady runs before any
		// subclass fields are initialised.
		calculateElements()
	}

	private fun createIfNeeded() {
		parent.mkdirs()
	}

	fun calculateElements() {
		val sorted = parent.listFiles()?.also { array ->
			if (array.size > 1) array.sortBy { it.name }
		}
		// listFiles returns null for a missing or unreadable folder, and that case gives an empty
		// list.
		files = sorted?.filter { filter(it) }?.toMutableList() ?: emptyList()
		elementsReady()
	}

	open fun elementsReady() {}

	val lastFile: File? get() = files.lastOrNull()

	@Synchronized fun contains(id: String) = files.find { it.name == id } != null

	@Synchronized
	fun openOutputStream(id: String): OutputStream {
		val file = fileFabric.createFile(id).apply { parentFile.mkdirs() }
		return object : FileOutputStream(file) {
			override fun close() {
				try {
					super.close()
				} finally {
					// close may run on another thread, so the list is read and replaced under the
					// storage lock, and the new file is appended at the end without re-sorting.
					synchronized(this@FileStorage) {
						if (file !in files) files = files + file
					}
				}
			}
		}
	}

	fun openInputStream(id: String): InputStream? = try {
		FileInputStream(fileFabric.getFile(id))
	} catch (e: FileNotFoundException) {
		null
	}

	@Synchronized
	fun delete(id: String): Boolean {
		return try {
			fileFabric.getFile(id).deleteFile()
		} finally {
			calculateElements()
		}
	}

	@Synchronized
	open fun deleteAll() {
		try {
			// This removes the whole folder, so the rebuild finds nothing and leaves files empty
			// until openOutputStream creates the folder again through the fabric.
			parent.deleteFile()
		} finally {
			calculateElements()
		}
	}

	fun size() = files.size
}
