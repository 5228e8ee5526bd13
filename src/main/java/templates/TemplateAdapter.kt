package templates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.common.widget.AspectRatioImageView
import com.lordevio.ui.video.template.domain.VideoTemplate
import e6.i_2
import editor.video.motion.fast.slow.R
import utils.getDimensionRounded
import v5.d_2

class TemplateAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var templates: List<VideoTemplate> = mutableListOf()
    private val thumbnailRadius =
        getDimensionRounded(context, R.dimen.gallery_media_radius)

    var onTemplateClick: ((VideoTemplate) -> Unit)? = null

    // One extra item for the trailing "soon" placeholder
    override fun getItemCount() = templates.size + 1

    /**
     * With no templates the only row is the placeholder. Otherwise positions 0 to size - 1 are
     * templates and the last row is the placeholder.
     */
    override fun getItemViewType(position: Int) = when {
        templates.isEmpty() -> 1
        position <= templates.size - 1 -> 0
        else -> 1
    }

    fun submitTemplates(items: List<VideoTemplate>) {
        // Every row, placeholder included, is redrawn after the swap.
        templates = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder has nothing to bind, and the type check keeps its position from
        // indexing past the end of templates.
        if (holder is TemplateViewHolder) {
            holder.bind(templates[position])
        }
    }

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
            // Set on each bind so a recycled row reports its current item. onTemplateClick is read
            // at click time, and clicks do nothing while it is null.
            itemView.setOnClickListener { onTemplateClick?.invoke(item) }
            titleView.text = item.title
            val transitionOptions = p6.a_2.a_3()
                .b(true)
                .a()
            val request =
                n6.h_2.x0(d_2(i_2(), e6.z_2(thumbnailRadius)))
            com.bumptech.glide.b_2.t(context)
                .u(item.previewImageUrl)
                .a(request)
                .X0(g6.c_2.f(transitionOptions))
                .L0(previewView)
        }
    }

    inner class SoonViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
