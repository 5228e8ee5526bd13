/*
 * Exception describing a failed folder creation.
 */
package app.storage2

import android.util.Log
import java.io.File

class FolderCreateException(message: String) : Exception(message) {
    companion object Factory {
        /**
         * Builds one message from the folder path, whether it exists at that moment, the requested
         * path and the stack trace of e as text; e is not set as the cause.
         */
        fun create(directory: File, pathFile: String, e: Throwable): FolderCreateException =
            FolderCreateException(
                "Folder: ${directory.path}\n" +
                        " IsExist: ${directory.exists()}\n" +
                        "CreatedPath: $pathFile\n " +
                        Log.getStackTraceString(e)
            )
    }
}
