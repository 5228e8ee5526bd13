/*
 * Derives a color from a video's opening frame. Glide decodes the first segment of a
 * SourceComposite at its start time into a 200x200 bitmap, and Palette extracts its dominant color
 * for the callback. With no segments, or if no bitmap arrives, the callback is never invoked.
 */
package app.edit.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.lordevio.ui.edit.player.SourceComposite
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object FrameThumbnailLoader {

    fun loadDominantColor(
        context: Context,
        sourceComposite: SourceComposite,
        defaultColor: Int,
        dominantColorListener: (Int) -> Unit
    ) {
        val source = sourceComposite.segments.firstOrNull()
        if (source != null)
            // Glide's frame option takes microseconds, so startMs 1500 becomes 1,500,000.
            loadFrame(
                context = context,
                data = source.source.uri,
                frameTime = 1000L * source.startMs,
                defaultColor = defaultColor,
                listener = dominantColorListener
            )
    }

    private fun loadFrame(
        context: Context,
        data: Uri,
        frameTime: Long,
        defaultColor: Int,
        listener: (Int) -> Unit
    ) {
        val bitmap =
            RequestOptions().frame(frameTime)
        // override(200, 200) requests a decode at the same size as the target below, keeping
        // Palette's input small.
        Glide.with(context)
            .asBitmap()
            .load(data)
            .apply(bitmap.override(200, 200))
            .into(
                ThumbnailTarget(
                    defaultColor,
                    listener
                )
            )
    }

    class ThumbnailTarget(
        private val defaultColor: Int,
        private val listener: (Int) -> Unit
    ) : CustomTarget<Bitmap>(200, 200) {

        /**
         * Nothing here keeps the bitmap, so there is no reference to drop when Glide clears the
         * target.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Palette generates asynchronously; the listener is called from its callback, not from
            // this method.
            Palette.from(resource).generate { palette ->
                applyDominantColor(defaultColor, listener, palette)
            }
        }

        private fun applyDominantColor(
            defaultColor: Int,
            listener: (Int) -> Unit,
            palette: Palette?
        ) {
            // Falls back to defaultColor when palette is null. defaultColor is also the dominant
            // color's own fallback.
            listener(palette?.getDominantColor(defaultColor) ?: defaultColor)
        }
    }
}
