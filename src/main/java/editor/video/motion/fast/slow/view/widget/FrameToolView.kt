/*
 * Horizontal picker of video frame styles. It fills the inherited list adapter with every Frame
 * key, preview, localized title and purchase flag. Each tapped key is turned into a Frame, logged,
 * and passed to frameListener.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.ffmpeg.entity.Frame

class FrameToolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListToolView(context, attrs, defStyleAttr) {

    var frameListener: ((Frame) -> Unit)? = null

    init {
        setHasFixedSize(true)
        filterAdapter.setKeys(Frame.names())
        updatePurchases()
        filterAdapter.setDefaultPreview(Frame.previewsRes())
        filterAdapter.setTitles(Frame.titlesRes().map { context.getString(it) })
        setListener { k ->
            val new = try {
                Frame.valueOf(k)
            } catch (e: Exception) {
                Frame.NONE
            }
            Tracker.tapFrame(new)
            frameListener?.invoke(new)
        }
    }

    fun updatePurchases() {
        filterAdapter.setPurchases(Frame.purchases().map { App.appComponent.purchaseRepository().isAvailable(it) })
    }

}
