/*
 * Shows a scrolling list of video templates followed by one extra placeholder row at the end.
 * Callers hand a new list to submitTemplates, which replaces the whole list and redraws every row.
 * getItemViewType maps each position to view type 0 for a template row or 1 for the placeholder,
 * and onCreateViewHolder inflates the matching layout. A template row shows the title, loads the
 * preview image with Glide (center-cropped, rounded corners, cross-fade) and reports taps through
 * onTemplateClick.
 */
package templates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.common.widget.AspectRatioImageView
import com.lordevio.ui.video.template.domain.VideoTemplate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import editor.video.motion.fast.slow.R
import app.ui.util.getDimensionRounded

class TemplateAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Starts empty, so until submitTemplates is called the list holds only the placeholder row.
     */
    private var templates: List<VideoTemplate> = mutableListOf()
    /**
     * Corner radius in whole pixels, applied by RoundedCorners to every thumbnail.
     */
    private val thumbnailRadius =
        context.getDimensionRounded(R.dimen.gallery_media_radius)

    /**
     * The click listener reads this property when a tap happens, not when the row is bound, so a
     * callback set after binding still works; null means taps do nothing.
     */
    var onTemplateClick: ((VideoTemplate) -> Unit)? = null

    // One extra item for the trailing "soon" placeholder
    override fun getItemCount() = templates.size + 1

    /**
     * With 3 templates, positions 0 to 2 give type 0 and position 3 gives type 1; with no
     * templates, the only position, 0, gives type 1.
     */
    override fun getItemViewType(position: Int) = when {
        templates.isEmpty() -> 1
        position <= templates.size - 1 -> 0
        else -> 1
    }

    /**
     * Keeps the caller's list reference as it is, and the full data-set change rebinds every row,
     * including the placeholder.
     */
    fun submitTemplates(items: List<VideoTemplate>) {
        templates = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The check skips placeholder rows, which also stops templates[position] from being read
        // at the last position, where position equals templates.size.
        if (holder is TemplateViewHolder) {
            holder.bind(templates[position])
        }
    }

    /**
     * The view type values must match getItemViewType: 0 builds a template row, and any other
     * value builds the placeholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> TemplateViewHolder(
            inflater.inflate(
                R.layout.fragment_video_templates_list_item,
                parent,
                false
            )
        )
        else -> SoonViewHolder(
            inflater.inflate(
                R.layout.fragment_video_templates_list_soon,
                parent,
                false
            )
        )
    }

    inner class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val previewView =
            itemView.findViewById<AspectRatioImageView>(R.id.video_template_item_preview_iv)
        private val titleView =
            itemView.findViewById<AppCompatTextView>(R.id.video_template_item_title)

        fun bind(item: VideoTemplate) {
            // The listener is set again on every bind, so a recycled row reports the item it shows
            // now.
            itemView.setOnClickListener { onTemplateClick?.invoke(item) }
            titleView.text = item.title
            val transitionOptions = DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build()
            // Cropping comes before rounding, so the rounded corners fall on the cropped frame.
            val request =
                RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(thumbnailRadius)))
            Glide.with(context)
                .load(item.previewImageUrl)
                .apply(request)
                .transition(DrawableTransitionOptions.with(transitionOptions))
                .into(previewView)
        }
    }

    inner class SoonViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
