/*
 * A RecyclerView holder for a frame thumbnail with a border and a close button. bind stores the
 * frame's flags as view tags and makes the view a square sized from the model. It shows or hides
 * the controls, loads the frame image through Glide and hooks touch and close callbacks that
 * receive this holder. The FrameItemCallbacks selection hooks do nothing here.
 */
package app.timeline.frames

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import editor.video.motion.fast.slow.R
import editframe.FrameInfo
import ui.touch.FrameItemCallbacks

class BorderViewHolder(private val view: View) :
		RecyclerView.ViewHolder(view),
		FrameItemCallbacks {

	private val image: ImageView = view.findViewById<ImageView>(R.id.image)
	private val border: View = view.findViewById<View>(R.id.border)
	private val close: View = view.findViewById<ImageView>(R.id.close)

	@SuppressLint("ClickableViewAccessibility")
	fun bind(model: FrameInfo, controlsVisible: Boolean, onTouchDown: ((BorderViewHolder) -> Unit)?, onPress: ((BorderViewHolder) -> Unit)?, onClose: ((BorderViewHolder) -> Unit)?) {
		// The flags are kept as tags, so code that holds only the View can read them.
		view.setTag(R.id.frame_is_last, model.isLast)
		view.setTag(R.id.frame_is_segment, model.isPlaceholder)

		// Glide decodes the video frame at this timestamp in microseconds.
		val options = RequestOptions()
				.frame(model.timestampUs)

		// Both sides take model.left, so the thumbnail is square.
		val width = model.left
		val height = model.left
		if (view.layoutParams.width != width && view.layoutParams.height != height)
			view.layoutParams = view.layoutParams.let { it.width = width; it.height = height; it }

		setControlsVisible(controlsVisible)
		Glide.with(image.context)
				.asBitmap()
				.load(model.frameUri)
				.apply(options.override(width, height))
				.into(image)

		// On ACTION_DOWN, onPress runs before onTouchDown.
		image.setOnTouchListener { v, event -> onTouch(onPress, this, onTouchDown, v, event) }
		close.setOnClickListener { onCloseClick(onClose, this, it) }
	}

	private fun onTouch(onPress: ((BorderViewHolder) -> Unit)?, holder: BorderViewHolder, onTouchDown: ((BorderViewHolder) -> Unit)?, view: View, event: MotionEvent): Boolean {
		if (event.action == MotionEvent.ACTION_DOWN) {
			onPress?.invoke(holder)
			onTouchDown?.invoke(holder)
		}
		// Returning false leaves the event unconsumed, so other touch handling on the view still
		// receives it.
		return false
	}

	private fun onCloseClick(onClose: ((BorderViewHolder) -> Unit)?, holder: BorderViewHolder, v: View) {
		onClose?.invoke(holder)
	}

	override fun onItemSelected() {}
	override fun onItemClear() {}

	/**
	 * The border and close button always change visibility together.
	 */
	fun setControlsVisible(controlsVisible: Boolean) {
		if (controlsVisible) {
			ViewUtils.show(border)
			ViewUtils.show(close)
		} else {
			ViewUtils.hide(border)
			ViewUtils.hide(close)
		}
	}
}
