/*
 * Chooses root folders for app data and falls back one step at a time to app-private filesDir when
 * external storage is missing or not writable. getMediaDirectory tries a named folder under the
 * shared DCIM directory, then the app's external media dirs, then its external DCIM files dirs.
 * getAppStorageDir tries only a named folder under the external storage root. Each candidate must
 * be on mounted storage and must exist after mkdirs.
 */
package com.lordevio.core.storage

import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File

object FileHelper {

	fun getMediaDirectory(context: Context, appName: String): File {
		val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
		if (pictures.isExternalStorageWritable) {
			val lordevio = File(pictures, appName)
			if (lordevio.mkAndExist()) {
				return lordevio
			}
		}

		if (SDK_INT >= LOLLIPOP) {
			// This list can hold null entries for volumes that are not available, which
			// filterNotNull drops.
			context.externalMediaDirs
					.filterNotNull()
					.firstOrNull { isAvailable(it) }
					?.let { return@getMediaDirectory it }
		}

		ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_DCIM)
				.filterNotNull()
				.firstOrNull { isAvailable(it) }
				?.let { return@getMediaDirectory it }

		return getPrivateStorageDir(context)
	}

	// Only a writable directory that exists or can be created counts as available
	private fun isAvailable(file: File): Boolean {
		return file.isExternalStorageWritable && file.mkAndExist()
	}

	private fun File.mkAndExist(): Boolean {
		@Suppress("TooGenericExceptionCaught")
		return try {
			mkdirs()
			exists()
		} catch (e: Exception) {
			e.printStackTrace()
			false
		}
	}

	private fun getPrivateStorageDir(context: Context) = context.filesDir

	fun getAppStorageDir(context: Context, appName: String): File {
		val sdCard = Environment.getExternalStorageDirectory()
		// An unmounted root fails isAvailable. Creating the subfolder then decides whether
		// it is used.
		if (isAvailable(sdCard)) {
			val lordevio = File(sdCard, appName)
			if (lordevio.mkAndExist()) {
				return lordevio
			}
		}
		return getPrivateStorageDir(context)
	}

	private val File.isExternalStorageWritable
		get() = if (SDK_INT >= LOLLIPOP) {
			// Before Lollipop only the state of the primary storage can be read, so the receiver
			// file is ignored on those versions.
			Environment.getExternalStorageState(this) == Environment.MEDIA_MOUNTED
		} else {
			@Suppress("DEPRECATION")
			Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
		}
}
