/*
 * Shows one collage cell: an image plus play and close buttons inflated from a layout, kept in
 * sync with a CellModel and an editing flag. Setting the model refreshes the image, the click
 * handlers and the buttons' visibility. Setting isEditing refreshes the image's editing state and
 * the visibility. Clicks pass the current model to playListener or closeListener. The bound
 * helpers forward the model's rect to CellView's setBound or setBoundAnimate.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.gallery.entity.MediaType

import editor.video.motion.fast.slow.R

class CollageCellView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CellView(context, attrs, defStyleAttr) {

    var closeListener: ((CellModel) -> Unit)? = null

    var playListener: ((CellModel) -> Unit)? = null
    var isEditing = false
        set(value) {
            field = value
            updateImageEditing()
            updateVisibility()
        }

    var model: CellModel? = null
        set(value) {
            field = value
            updateImage()
            updateListeners()
            updateVisibility()
        }

    /**
     * Property setters do not run for the initial values, so init brings the freshly inflated
     * views to the starting state, with both buttons hidden because there is no model.
     */
    init {
        inflate(context, R.layout.collage_block_layout, this)
        updateImage()
        updateListeners()
        updateVisibility()
        updateImageEditing()
    }

    private fun updateImageEditing() {
        findViewById<CollageImageView>(R.id.image)!!.editing = isEditing
    }

    private fun updateImage() {
        findViewById<CollageImageView>(R.id.image).setModel(model)
    }

    /**
     * The media item is captured when the handlers are set, so these handlers must be rebuilt on
     * every model change, which the model setter does.
     */
    private fun updateListeners() {
        val mediaItem = model?.item
        findViewById<ImageView>(R.id.play).setOnClickListener {
            // Play is reported only for video items, which matches the only case where the play
            // button is shown.
            if (mediaItem != null && mediaItem.type == MediaType.Video) {
                playListener?.invoke(model!!)
            }
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            if (mediaItem != null) {
                closeListener?.invoke(model!!)
            }
        }
    }

    /**
     * Does nothing when there is no model or the model has no bound.
     */
    fun setBoundByModel() {
        model?.bound?.let {
            setBound(it)
        }
    }

    fun setBoundAnimateByModel() {
        model?.bound?.let {
            setBoundAnimate(it)
        }
    }

    /**
     * With no item, both buttons are hidden. While editing, only close is shown. Otherwise, only
     * play is shown, and only for a video.
     */
    private fun updateVisibility() {
        val mediaItem = model?.item
        if (mediaItem == null) {
            findViewById<ImageView>(R.id.close).gone()
            findViewById<ImageView>(R.id.play).gone()
        } else {
            if (isEditing) {
                findViewById<ImageView>(R.id.close).show()
                findViewById<ImageView>(R.id.play).gone()
            } else {
                findViewById<ImageView>(R.id.close).gone()
                if (mediaItem.type == MediaType.Video) {
                    findViewById<ImageView>(R.id.play).show()
                } else {
                    findViewById<ImageView>(R.id.play).gone()
                }
            }
        }
    }

    /**
     * Forwards the radius to the image view, which draws the rounded corners.
     */
    fun setCornerRadius(radius: Float) {
        findViewById<CollageImageView>(R.id.image)!!.cornerRadius = radius
    }
}
