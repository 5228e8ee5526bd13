package com.lordevio.core.storage

import android.content.res.AssetManager
import androidx.annotation.VisibleForTesting
import java.io.FileOutputStream
import kotlin.io.copyTo

class AssetsHelper(private val fabric: FileFabric, private val assets: AssetManager) {

	fun copyFrameToFile(name: String): String {
		return copyResourceToFile(name, getFramePath(name))
	}

	fun copyResourceToFile(name: String): String {
		return copyResourceToFile(name, getResourcePath(name))
	}

	@VisibleForTesting
	fun copyTestToFile(name: String): String {
		return copyResourceToFile(name, getTestPath(name))
	}

	private fun copyResourceToFile(name: String, path: String): String {
		// The asset is opened before the target file is created, so a missing asset throws without
		// leaving a file behind, and use closes both streams even when copying fails. The target
		// keeps the bare name, so an existing file with that name is overwritten.
		return assets.open(path).use { stream ->
			val file = fabric.createFile(name)
			FileOutputStream(file).use { stream.copyTo(it) }
			file.path
		}
	}

	companion object {
		const val PRO_VIDEO = "pro.mp4"
		private const val ANDROID_ASSET = "file:///android_asset/"

		fun getFramePath(name: String) = "resources/frames/$name"
		fun getFullFramePath(name: String) = ANDROID_ASSET + getFramePath(name)
		fun getFullResourcePath(name: String) = ANDROID_ASSET + getResourcePath(name)

		private fun getResourcePath(name: String) = "resources/$name"

		@VisibleForTesting
		private fun getTestPath(name: String) = "resources/$name"
	}


}
