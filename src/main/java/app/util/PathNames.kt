package app.util

import app.editor.util.AppFlavor

/**
 * Folder names under which StorageDir keeps its files.
 */
object PathNames {

    /** A hidden folder name: "Edit" gives ".Edit". */
    fun toDirName(name: String) = ".$name"

    /** Test runs keep their files apart: "LordevioApp" gives "LordevioAppTest" under a test. */
    fun toFlavorDir(name: String) = if (AppFlavor.isTestEnvironment) name + "Test" else name
}

/**
 * Arguments reach ffmpeg as an array, not through a shell, so a path is passed as it is, spaces
 * included.
 */
fun escape(path: String): String = path
