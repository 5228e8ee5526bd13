/*
 * Names stop-motion frames as JPEG files under a parent folder, using a counter that
 * calculateIndex restores from the last existing frame, so it should run before the first id().
 */
package com.lordevio.core.storage

import java.io.File

class StopMotionFileFabric(parent: File) : FileFabric(parent) {
    companion object {
        private const val INDEX_WIDTH = 6
    }
    private var index: Int = 0
    override fun id(): String {
        // Increments first, so after restoring 12 the next id is "000013_".
        index++
        return String.format("%06d", index) + "_"
    }

    override fun suffix(): String? = ".jpg"

    // Restores the counter from the zero-padded numeric prefix of the last file name.
    fun calculateIndex(last: File?) {
        index = try {
            val text = last?.name ?: ""
            val indexStart = text.indexOfFirst { it != '0' }
            // "000012_a.jpg" gives "12"; a null or all-zero name makes substring or toInt throw,
            // and the index resets to 0.
            val indexString = text.substring(indexStart, INDEX_WIDTH)
            indexString.toInt()
        } catch (ignore: Exception) {
            0
        }
    }
}
