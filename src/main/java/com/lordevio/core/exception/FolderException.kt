/*
 * Builds an exception whose message records a folder's path, whether it exists, the path being
 * created and the stack trace of the underlying error.
 */
package com.lordevio.core.exception

import com.lordevio.core.extensions.stackToString
import java.io.File

class FolderException(message: String) : Exception(message) {

    companion object {
        fun createForLog(directory: File, pathFile: String, e: Throwable): FolderException {
            return FolderException(
                "Folder: ${directory.path}\n" +
                        " IsExist: ${directory.exists()}\n" +
                        "CreatedPath: $pathFile\n "
                        + e.stackToString()
            )
        }
    }

}
