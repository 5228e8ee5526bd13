/*
 * Names files with a six-digit, zero-padded counter plus an underscore, such as 000001_, and a
 * .jpg suffix. The store can reset the counter from the last file on disk.
 */
package app.storage

import java.io.File

class NumberedFileFabric(parent: File) : FileFabric(parent) {
    private var counter = 0

    override fun newBaseName(): String {
        return String.format("%06d", ++counter) + "_"
    }

    override fun newSuffix(): String {
        return ".jpg"
    }

    fun syncCounter(lastFile: File?) {
        var count = 0
        if (lastFile != null) {
            try {
                val name = lastFile.name
                val length = name.length
                var p = -1
                for (i in 0 until length) {
                    if (name[i] != '0') {
                        p = i
                        break
                    }
                }
                // Example: for 000012_abc.jpg, p is 4 and the substring is 12. For a name starting
                // 000000_, the substring is empty, so toInt throws and count stays 0.
                val s = name.substring(p, 6)
                count = s.toInt()
            } catch (e: Exception) {
                // Names that don't carry a number reset the counter to 0
            }
        }
        counter = count
    }
}
