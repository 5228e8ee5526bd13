package app.edit.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.lordevio.ui.edit.player.SourceComposite
import n6.h_2
import o6.c_2
import p6.d_2
import z3.b_2

object FrameThumbnailLoader {

    /**
     * Only the first clip of the composite is sampled. If the composite is empty, the listener is
     * never called.
     */
    fun loadDominantColor(
        context: Context,
        sourceComposite: SourceComposite,
        defaultColor: Int,
        dominantColorListener: (Int) -> Unit
    ) {
        val source = sourceComposite.list().firstOrNull()
        if (source != null)
            // startMs is scaled by 1000, so a clip starting at 2500 gives a frame time of 2500000.
            loadFrame(
                context = context,
                data = source.data.uri,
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
            h_2().n(frameTime)
        // The 200 x 200 passed here matches the size given to ThumbnailTarget, so change both
        // together.
        com.bumptech.glide.b_2.t(context)
            .d()
            .O0(data)
            .a(bitmap.d0(200, 200))
            .H0(
                ThumbnailTarget(
                    defaultColor,
                    listener
                )
            )
    }

    /**
     * Turns each delivered bitmap into one listener call with a color.
     */
    class ThumbnailTarget(
        private val defaultColor: Int,
        private val listener: (Int) -> Unit
    ) : c_2<Bitmap>(200, 200) {

        override fun l(placeholder: Drawable?) {
        }

        override fun e(resource: Bitmap, transition: d_2<in Bitmap>?) {
            b_2.b(resource).a { palette ->
                applyDominantColor(defaultColor, listener, palette)
            }
        }

        private fun applyDominantColor(
            defaultColor: Int,
            listener: (Int) -> Unit,
            palette: b_2?
        ) {
            // Falls back to defaultColor when palette is null. defaultColor is also f's own
            // fallback.
            listener(palette?.f(defaultColor) ?: defaultColor)
        }
    }
}
