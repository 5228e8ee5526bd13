/*
 * Loads a bitmap from a URI at a requested size; implementers supply the callback form, and load
 * suspends until that callback fires.
 */
package image.loader

import android.graphics.Bitmap
import android.net.Uri
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface ImageLoader {

    fun loadWithCallback(
        uri: Uri,
        width: Int,
        height: Int,
        callback: (Bitmap) -> Unit
    )

    suspend fun load(
        uri: Uri,
        width: Int,
        height: Int
    ): Bitmap {
        return suspendCoroutine { cont ->
            loadWithCallback(uri, width, height) {
                cont.resume(it)
            }
        }
    }
}
