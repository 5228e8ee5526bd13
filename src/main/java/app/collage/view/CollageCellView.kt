/*
 * A collage cell that inflates an image with play and close buttons and shows one CellModel.
 * Setting model rebinds the image, click listeners and button visibility, and setting editing
 * updates the image's editing flag and the buttons. Position and size come from model.bound,
 * applied directly or animated through the base layout. Callers receive taps through playListener
 * and closeListener.
 */
package app.collage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.util.ViewUtils
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageImageView
import com.lordevio.ui.gallery.entity.MediaType
import editor.video.motion.fast.slow.R

class CollageCellView : BoundFrameLayout {

	var editing: Boolean = false
		set(value) {
			field = value
			updateEditing()
			updateButtons()
		}
	var model: CellModel? = null
		set(value) {
			field = value

			bindImage()
			bindClickListeners()
			updateButtons()
		}
	var playListener: ((CellModel) -> Unit)? = null
	var closeListener: ((CellModel) -> Unit)? = null

	private fun bindImage() {
		findViewById<CollageImageView>(R.id.image)
				.also { it.setModel(model) }
	}

	private fun updateEditing() {
		findViewById<CollageImageView>(R.id.image)
				.also { it!!.editing = editing }
	}

	private fun bindClickListeners() {
		// The item is captured here, so the listeners must be rebound after each model change; the
		// model setter does this.
		val item = model?.item

		with(findViewById<ImageView>(R.id.play)) {
			setOnClickListener {
				// Play only reports video items. The model itself is read again at tap time.
				if (item != null && item.type == MediaType.Video)
					playListener?.invoke(model!!)
			}
		}
		with(findViewById<ImageView>(R.id.close)) {
			setOnClickListener {
				if (item != null)
					closeListener?.invoke(model!!)
			}
		}
	}

	/**
	 * Editing shows close and hides play. Otherwise close is hidden and play is shown only for
	 * video. Both are hidden when there is no item.
	 */
	private fun updateButtons() {
		val item = model?.item
		if (item != null) {
			if (editing) {
				ViewUtils.show(findViewById<ImageView>(R.id.close))
				ViewUtils.hide(findViewById<ImageView>(R.id.play))
			} else {
				ViewUtils.hide(findViewById<ImageView>(R.id.close))
				if (item.type == MediaType.Video)
					ViewUtils.show(findViewById<ImageView>(R.id.play))
				else ViewUtils.hide(findViewById<ImageView>(R.id.play))
			}
		} else {
			ViewUtils.hide(findViewById<ImageView>(R.id.close))
			ViewUtils.hide(findViewById<ImageView>(R.id.play))
		}
	}

	fun animateToBound() {
		// Returns without doing anything when there is no model or no bound.
		setBoundAnimate(model?.bound ?: return)
	}

	fun applyBound() {
		setBound(model?.bound ?: return)
	}

	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
			: super(context, attrs, defStyleAttr) {
		// Inflation has to come first, because the binding calls below look up the inflated
		// children by id.
		View.inflate(context, R.layout.collage_block_layout_old, this)

		bindImage()
		bindClickListeners()
		updateButtons()
		updateEditing()
	}

	fun setCornerRadius(cornerRadius: Float) {
		findViewById<CollageImageView>(R.id.image)
				.cornerRadius = cornerRadius
	}
}
