/*
 * A frame preview view that inflates its own layout. loadFrame shows a file in its image view
 * through Glide. toggle and reset keep the launched flag in step with the play overlay: the
 * overlay is hidden while launched and shown otherwise.
 */
package com.lordevio.ui.stopmo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.ViewUtils
import com.bumptech.glide.Glide
import editor.video.motion.fast.slow.R
import com.bumptech.glide.request.RequestOptions
import java.io.File

class FramePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * This is public and writable, so setting it directly does not change the overlay; toggle and
     * reset keep the two matching.
     */
    var launched: Boolean = false

    init {
        inflate(context, R.layout.v2_layout_frame_player, this)
    }

    fun loadFrame(file: File) {
        // The previous frame stays as the placeholder and nothing is animated, so frames change without a flash.
        val glideOptions: RequestOptions = RequestOptions()
            .dontTransform()
            .placeholder(findViewById<ImageView>(R.id.frameImage)!!.drawable)
            .dontAnimate()
        Glide.with(context)
            .load(file)
            .apply(glideOptions)
            .into(findViewById<ImageView>(R.id.frameImage)!!)
    }

    /**
     * Returns the new state, so the caller can start or stop playback from the result of the same
     * call.
     */
    fun toggle(): Boolean {
        launched = !launched
        if (launched) {
            ViewUtils.gone(findViewById<View>(R.id.playOverlay))
        } else {
            ViewUtils.visible(findViewById<View>(R.id.playOverlay))
        }
        return launched
    }

    /**
     * This always returns to the stopped state, whatever the flag was before.
     */
    fun reset() {
        launched = false
        ViewUtils.visible(findViewById<View>(R.id.playOverlay))
    }
}
