/*
 * Shows one video frame thumbnail in a RecyclerView row, sized from a FrameModelView's pixel span
 * and frame height. bind tags the view with the model and its flags, resizes it only when needed,
 * and sets or clears the click listener. It then has Glide decode the frame at frameTimeMicros.
 * The two createView factories build a black, center-cropped ImageView: one is square and empty,
 * and the other is sized and loaded from a model at once.
 */
package com.lordevio.ui.edit.widget.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.edit.widget.model.FrameModelView

import editor.video.motion.fast.slow.R

class FrameViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The holder's root view must be an ImageView; otherwise this cast throws.
     */
    val image = view as ImageView


    fun bind(
        model: FrameModelView,
        onSelectFrameListener: ((FrameModelView) -> Unit)?
    ) {
        view.apply {
            // Tags are rewritten on every bind, so a recycled view never keeps an earlier model.
            setTag(R.id.frame_is_segment, model.isSegment)
            setTag(R.id.frame_is_last, model.isLast)
            setTag(R.id.frame_model, model)
        }

        val options = RequestOptions().frame(model.frameTimeMicros)
        // Width is the model's pixel span; startPx 100 and endPx 180 give 80.
        val width = model.endPx - model.startPx
        val height = model.frameSize

        // Assigning layoutParams requests a layout, so it is done only when the size changed.
        if (view.layoutParams.width != width || view.layoutParams.height != height) {
            view.layoutParams = view.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }

        // A null listener clears the one from an earlier bind.
        onSelectFrameListener?.let { listener ->
            view.setOnClickListener { listener(model) }
        } ?: view.setOnClickListener(null)

        // override makes Glide decode the frame at the view's exact size.
        Glide.with(image)
            .load(model.frameUri)
            .apply(options.override(width, height))
            .into(image)
    }

    companion object {
        fun createView(context: Context, frameSize: Int): ImageView =
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                val params = RecyclerView.LayoutParams(frameSize, frameSize)
                setBackgroundColor(Color.BLACK)
                layoutParams = params
            }

        fun createView(context: Context, model: FrameModelView): ImageView =
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                val width = model.endPx - model.startPx
                val height = model.frameSize
                val params = RecyclerView.LayoutParams(width, height)
                setBackgroundColor(Color.BLACK)
                layoutParams = params

                val options = RequestOptions().frame(model.frameTimeMicros)
                Glide.with(context)
                    .asBitmap()
                    .load(model.frameUri)
                    .apply(options.override(width, height))
                    .into(this)
            }
    }
}
