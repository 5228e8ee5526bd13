/*
 * Finds the dominant color of a video frame for use as a background. The public overload picks the
 * first segment of a composite and hands its source uri and start time to the private one, which
 * has Glide decode that frame as a 200 by 200 bitmap and runs Palette on it asynchronously before
 * calling the listener.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object PaletteBackgroundUtil {

    private fun applyDominantColor(context: Context, uri: Uri, frameTime: Long, defaultColor: Int, dominantColorListener: (Int) -> Unit) {
        val options = RequestOptions().frame(frameTime)


        Glide.with(context).asBitmap().load(uri)
                .apply(options.override(200,200))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        Palette.from(resource).generate(object : Palette.PaletteAsyncListener {
                            override fun onGenerated(palette: Palette?) {
                                // defaultColor is returned when Palette finds no dominant swatch;
                                // a null palette means the listener is never called.
                                val dominantColor = palette?.getDominantColor(defaultColor)
                                dominantColor?.let {
                                    dominantColorListener(it)
                                }
                            }
                        })
                    }
                })

    }

    /**
     * Does nothing when the composite has no segments. startMs is multiplied by 1000 because
     * Glide's frame option is in microseconds, so a start of 1500 ms requests the frame at
     * 1,500,000 µs.
     */
    fun applyDominantColor(context: Context, sourceComposite: SourceComposite, defaultColor: Int, dominantColorListener: (Int) -> Unit) {
        sourceComposite.segments.firstOrNull()?.let {
            applyDominantColor(context, it.source.uri, it.startMs * 1000L, defaultColor, dominantColorListener)
        }
    }


}
