/*
 * Maps each storage area of the app to a folder on disk and hands out helpers bound to that
 * folder. Storage, asset copying and temp-file creation all resolve the folder through dir(),
 * which creates it on every call, so each of them works on a directory that exists. The companion
 * groups the per-directory deletions into cleanup passes.
 */
package com.lordevio.core.storage

import com.lordevio.core.extensions.deleteEmpty
import com.lordevio.core.extensions.deleteFile
import com.lordevio.core.extensions.deleteFilesInside
import com.lordevio.core.extensions.toHide
import com.lordevio.core.extensions.toTest
import com.lordevio.core.ffmpeg.builder.StopMotionCommandListWriter
import com.lordevio.core.utils.Flavor
import com.lordevio.ui.App
import java.io.File

/**
 * Each path is a folder name under the app directory. Lordevio and Public instead name root folders
 * that FileHelper resolves.
 */
enum class Directory(private val path: String) {
	Stop("StopMotion".toHide().toTest()),
	Split("PartsSplit".toHide()),
	Reverse("PartsReverse".toHide()),
	GlSplit("PartsGlSplit".toHide()),
	GlFiltered("PartsGlFiltered".toHide()),
	Record("Record".toHide()),
	Lordevio(Flavor.appName().toHide()),
	Editing("Edit".toHide()),
	Resources("Resources".toHide()),
	Text("Text".toHide()),
	Collage("Collage".toHide()),
	Public(Flavor.appName().toTest());

	fun dir(): File {
		val file = when (this) {
			Lordevio -> appDirectory()
			Public -> publicDirectory()
			else -> File(appDirectory(), path)
		}
		// Because this runs on every call, a folder deleted elsewhere is created again the next
		// time it is used.
		file.mkdirs()
		return file
	}

	fun path() = dir().path
	/**
	 * The folder is emptied first, so copied assets land in an empty directory.
	 */
	fun assetsWithClean() = deleteFilesInside().let { assets() }
	fun assets() = AssetsHelper(fabric(), App.context().assets)
	private fun fabric() = FileFabric(dir())
	fun storage(): FileStorage {
		val file = dir()
		return when (this) {
			// Stop pairs StopMotionFileFabric with the stop-motion filter, and every other
			// directory uses a plain FileFabric and the default filter.
			Stop -> {
				val fabric = StopMotionFileFabric(file)
				// Keeps the stop-motion index in sync with the file list
				object : FileStorage(file, fabric, StopMotionCommandListWriter.FILTER) {
					override fun elementsReady() {
						fabric.calculateIndex(lastFile)
					}
				}
			}
			else -> FileStorage(file, FileFabric(file), FileUtils.DEFAULT_FILTER)
		}
	}
	fun deleteIfInDirectory(filePath: String) {
		// This is a substring match, so it also deletes files in folders nested below this one.
		if (filePath.contains(dir().path)) File(filePath).deleteFile()
	}

	/**
	 * Every other directory nests under Lordevio, so this always uses its path, not this one's.
	 */
	private fun appDirectory() = FileHelper.getAppStorageDir(App.context(), Lordevio.path)
	/**
	 * Public's folder name is passed as the app name, so when the shared DCIM folder is writable
	 * the result is a subfolder of it.
	 */
	private fun publicDirectory() = FileHelper.getMediaDirectory(App.context(), Public.path)
	fun videoFile() = FileUtils.createIfCanTempFile("lordevio", ".mp4", dir())
	fun imageFile() = FileUtils.createIfCanTempFile("image", ".jpg", dir())
	fun audioFile() = FileUtils.createIfCanTempFile("audio", ".m4a", dir())
	fun textOrSticker(id: String) = FileUtils.createIfCanTempFile(id, ".jpg", dir())

	fun cleanEmptyFiles() {
		dir().deleteEmpty()
	}
	fun deleteFilesInside(filter: ((File) -> Boolean)? = null) {
		if (filter == null) dir().deleteFilesInside()
		else dir().deleteFilesInside(filter)
	}

	companion object {
		fun tempFile() = Editing.videoFile().path
		fun resultFile() = Public.videoFile().path

		/**
		 * Intermediate folders are emptied, while Editing and Public lose only empty files, so
		 * finished videos in them are kept.
		 */
		fun cleanUtilityFiles() {
			Editing.cleanEmptyFiles()
			Split.deleteFilesInside()
			Reverse.deleteFilesInside()
			GlFiltered.deleteFilesInside()
			GlSplit.deleteFilesInside()
			Record.deleteFilesInside()
			Resources.deleteFilesInside()
			Public.cleanEmptyFiles()
		}

		fun cleanOnlyAfterFiles() {
			Text.deleteFilesInside()
		}

		fun cleanTempFiles() {
			cleanUtilityFiles()
			cleanOnlyAfterFiles()
			// Editing is cleared last, and only of files that match FINAL_FILTER.
			Editing.deleteFilesInside(FileUtils.FINAL_FILTER)
		}
	}
}
