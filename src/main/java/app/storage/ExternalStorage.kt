/*
 * Picks a writable folder for app files, trying external storage first and falling back to the
 * app's internal files directory. A candidate counts only when primary external storage is mounted
 * and mkdirs leaves the folder in place, so checking a candidate also creates it.
 */
package app.storage

import android.content.Context
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File

object ExternalStorage {

    fun appDir(context: Context, appName: String): File {
        val dir = context.getExternalFilesDir(null)
        val flavorDir = File(dir, appName)
        return firstWritable(flavorDir) ?: internalDir(context)
    }

    /**
     * Tries these in order: a folder named appName under the public DCIM directory, each
     * app-specific external files dir, each app-specific DCIM dir on any storage, and finally
     * internal storage.
     */
    fun publicDir(context: Context, appName: String): File {
        val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val flavorDir = FileUtils.newChildFile(dcimDir, appName)
        if (isUsable(flavorDir)) {
            return flavorDir
        }
        val dirs = context.getExternalFilesDirs(null)
        val storageDir = firstWritable(*dirs)
        if (storageDir != null) {
            return storageDir
        }
        val dcimOfAnyStorage = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_DCIM)
        return firstWritable(*dcimOfAnyStorage) ?: internalDir(context)
    }

    private fun firstWritable(vararg dirs: File): File? {
        return dirs.firstOrNull(::isUsable)
    }

    private fun internalDir(context: Context): File {
        return context.filesDir
    }

    private fun isUsable(file: File): Boolean {
        return isMounted() && canCreate(file)
    }

    private fun isMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Any exception thrown while creating the folder is printed, and the folder is treated as not
     * writable.
     */
    private fun canCreate(file: File): Boolean {
        return try {
            file.mkdirs()
            file.exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
