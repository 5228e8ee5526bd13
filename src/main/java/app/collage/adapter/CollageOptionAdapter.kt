/*
 * Shows each CollageOption as a text row whose colour marks whether it is selected. bindItem fills
 * the title, and the base adapter calls updateSelection to switch the text between two colours.
 * The switch is either instant or an animated colour blend. Both colours are resolved from the
 * constructor context when the adapter is built.
 */
package app.collage.adapter

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.collage.entity.CollageOption
import base.SelectableAdapter
import binding.TextBinding
import editor.video.motion.fast.slow.R

class CollageOptionAdapter(private val context: Context) :
    SelectableAdapter<CollageOption, CollageOptionAdapter.CollageOptionViewHolder>() {

    /**
     * Both colours are read once here and shared by every holder, so a selection change never
     * reaches back into resources.
     */
    val selectedColor: Int = ContextCompat.getColor(context, R.color.selected)

    val normalColor: Int = ContextCompat.getColor(context, R.color.normal)

    init {
        setItems(CollageOption.values().toList())
    }

    override fun bindItem(holder: CollageOptionViewHolder, model: CollageOption) {
        holder.bindTitle(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollageOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.collage_option_item, parent, false)
        return CollageOptionViewHolder(view)
    }

    override fun updateSelection(holder: CollageOptionViewHolder, selected: Boolean, animate: Boolean) {
        holder.setSelectedState(selected, animate)
    }

    inner class CollageOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = TextBinding.bind(itemView)

        fun bindTitle(model: CollageOption) {
            binding.text.run { setText(context.getString(model.titleRes)) }
        }

        fun setSelectedState(selected: Boolean, animate: Boolean) {
            val textColor = if (selected) selectedColor else normalColor
            if (animate) {
                // The animation starts from the colour the text shows now, so a change made
                // mid-animation blends from wherever the text currently stands.
                val currentColor = binding.text.currentTextColor
                ObjectAnimator.ofInt(binding.text, "textColor", currentColor, textColor).run {
                    // ArgbEvaluator blends each colour channel separately; a plain int
                    // interpolation of the packed value would pass through unrelated colours.
                    setEvaluator(ArgbEvaluator())
                    start()
                }
            } else {
                binding.text.setTextColor(textColor)
            }
        }
    }
}
