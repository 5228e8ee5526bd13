// Stand-in for Fotoapparat's results (camera library, not served by the registry; the camera is a device stand-in): PendingResult, PhotoResult, Photo, BitmapPhoto.
package io.fotoapparat.result

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import io.fotoapparat.parameter.Resolution
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** A value that a background task produces later. */
open class PendingResult<T> internal constructor(
    private val future: Future<T>,
    private val executor: Executor
) {
    /** Blocks until the value is ready; throws the task's failure. */
    fun await(): T = try {
        future.get()
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }

    /** [callback] gets the value on the main thread, or null when the task failed. */
    fun whenAvailable(callback: (T?) -> Unit) {
        executor.execute {
            val value = try {
                future.get()
            } catch (e: Exception) {
                null
            }
            val main = Looper.getMainLooper()
            if (main == null) callback(value) else Handler(main).post { callback(value) }
        }
    }

    internal fun <R> map(transform: (T) -> R): PendingResult<R> = submit(executor) { transform(await()) }

    companion object {
        internal val worker: java.util.concurrent.ExecutorService = Executors.newSingleThreadExecutor()

        internal fun <T> submit(executor: Executor = worker, task: () -> T): PendingResult<T> =
            PendingResult(worker.submit(Callable { task() }), executor)
    }
}

/** An encoded (JPEG) picture and the rotation in degrees that shows it upright. */
class Photo(val encodedImage: ByteArray, val rotationDegrees: Int)

/** A decoded picture and the rotation in degrees that shows it upright. */
data class BitmapPhoto(val bitmap: Bitmap, val rotationDegrees: Int)

class PhotoResult internal constructor(private val pendingResult: PendingResult<Photo>) {

    /** Writes the picture's bytes to [file]. */
    fun saveToFile(file: File): PendingResult<Unit> = pendingResult.map { photo ->
        file.parentFile?.mkdirs()
        file.writeBytes(photo.encodedImage)
    }

    /** Decodes the picture at the size that [sizeTransformer] gives for its full size. */
    @JvmOverloads
    fun toBitmap(sizeTransformer: (Resolution) -> Resolution = { it }): PendingResult<BitmapPhoto> =
        pendingResult.map { photo ->
            val bytes = photo.encodedImage
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            val full = Resolution(bounds.outWidth, bounds.outHeight)
            val target = sizeTransformer(full)
            var sample = 1
            while (full.width / (sample * 2) >= target.width && full.height / (sample * 2) >= target.height) sample *= 2
            val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalStateException("Picture cannot be decoded")
            val bitmap = if (target.width > 0 && target.height > 0 &&
                (decoded.width != target.width || decoded.height != target.height)) {
                Bitmap.createScaledBitmap(decoded, target.width, target.height, true)
            } else decoded
            BitmapPhoto(bitmap, photo.rotationDegrees)
        }

    companion object {
        /** Reads a picture file; its EXIF orientation gives the rotation. */
        internal fun fromFile(file: File): PhotoResult = PhotoResult(PendingResult.submit {
            val bytes = file.readBytes()
            val rotation = try {
                ExifInterface(ByteArrayInputStream(bytes)).rotationDegrees
            } catch (e: Exception) {
                0
            }
            Photo(bytes, rotation)
        })

        internal fun failed(error: Exception): PhotoResult = PhotoResult(PendingResult.submit { throw error })
    }
}
