/*
 * A holder for one timeline frame drawn as a plain ImageView. bind tags the view with the model
 * and its flags and sizes it from the model's offsets. It then loads the frame at the model's
 * timestamp and sets or clears the click callback.
 */
package app.timeline.frames

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import editor.video.motion.fast.slow.R
import editframe.FrameInfo

class FrameViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

	companion object {
		fun createImageView(context: Context, size: Int): ImageView =
				ImageView(context)
						.also {
							it.scaleType = ImageView.ScaleType.CENTER_CROP
							it.layoutParams = RecyclerView.LayoutParams(size, size)
							it.setBackgroundColor(Color.BLACK)
						}
	}

	/**
	 * The cast holds only for views made by createImageView or another ImageView.
	 */
	private val imageView = view as ImageView

	fun bind(model: FrameInfo, onClick: ((FrameInfo) -> Unit)?) {
		view.setTag(R.id.frame_is_segment, model.isPlaceholder)
		view.setTag(R.id.frame_is_last, model.isLast)
		view.setTag(R.id.frame_model, model)

		val options = RequestOptions()
				.frame(model.timestampUs)
		// E.g. offsetStart 100 and offsetEnd 180 give width 80.
		val width = model.offsetEnd - model.offsetStart
		val height = model.left

		// The layout params are reassigned only when a side changed, which avoids an extra layout
		// pass for recycled views.
		if (view.layoutParams.width != width || view.layoutParams.height != height)
			view.layoutParams = view.layoutParams.let { it.width = width; it.height = height; it }

		// The listener is cleared when no callback is given, so a recycled view keeps no earlier
		// handler.
		if (onClick != null) view.setOnClickListener { onItemClick(onClick, model, it) } else view.setOnClickListener(null)

		Glide.with(imageView)
				.load(model.frameUri)
				.apply(options.override(width, height))
				.into(imageView)
	}

	private fun onItemClick(onClick: (FrameInfo) -> (Unit), model: FrameInfo, view: View) =
			onClick.invoke(model)
}
