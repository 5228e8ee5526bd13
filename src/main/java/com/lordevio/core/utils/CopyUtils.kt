/*
 * Copies one file to another path byte for byte in 1 KB chunks, reporting success as a Boolean
 * rather than throwing.
 */
package com.lordevio.core.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object CopyUtils {

    fun copy(input: String, output: String): Boolean {

        var fis: InputStream? = null
        var fos: OutputStream? = null

        try {
            val src = File(input)
            val dst = File(output)

            fis = FileInputStream(src)
            // Opening the output creates the destination or truncates an existing one.
            fos = FileOutputStream(dst)

            val buffer = ByteArray(1024)
            var length = fis.read(buffer)

            // The loop ends when read returns -1 at end of stream.
            while (length > 0) {
                if (length != -1) {
                    fos.write(buffer, 0, length)
                    length = fis.read(buffer)
                } else
                    break
            }
            return true

        } catch (ex: Exception) {
            // Any failure, such as a missing source, gives false; bytes already written stay in
            // the destination.
            return false

        } finally {
            // Each stream closes in its own try, so a failing input close still lets the output
            // close.
            try {
                fis?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
