/*
 * Lists every CollageOption as a title and tracks one selected option, starting at position 0.
 * Binding applies the selected or unselected color instantly and remembers the selected holder. A
 * tap updates selectedPosition, sends the option to callback, then animates the old holder to the
 * unselected color and the tapped one to the selected color. selectedOption reads the current
 * choice back through getItem.
 */
package app.collage.ui

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.collage.enums.CollageOption
import com.lordevio.ui.collage.widget.option.OptionTextView
import editor.video.motion.fast.slow.R
import ui.adapter.BaseListAdapter

class OptionAdapter(
    context: Context,
    val callback: (CollageOption) -> Unit
) :
    BaseListAdapter<CollageOption, OptionAdapter.OptionViewHolder>() {

    /**
     * Both colors are resolved once from the constructor's context and reused by every holder.
     */
    val selectedColor = ContextCompat.getColor(context, R.color.collage_option_select)
    val unselectedColor = ContextCompat.getColor(context, R.color.collage_option_unselect)

    private var selectedHolder: OptionViewHolder? = null

    val selectedOption get() = getItem(selectedPosition)

    private var selectedPosition: Int = 0

    init {
        items = CollageOption.values().toList()
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(position)
        holder.applySelection(position == selectedPosition)

        if (position == selectedPosition) {
            selectedHolder = holder
        }
        // Only the title view takes clicks, not the whole row.
        holder.titleView.setOnClickListener { onItemClick(position, holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.options_item, parent, false)
        return OptionViewHolder(view)
    }

    private fun onItemClick(position: Int, holder: OptionViewHolder, view: View) {
        setSelectedPosition(position)
        // Falls back to CollageOption.COLOR when items is null.
        callback(items?.get(position) ?: CollageOption.COLOR)
        selectedHolder?.animateSelection(false)
        selectedHolder = holder
        holder.animateSelection(true)
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var titleView: OptionTextView = itemView.findViewById(R.id.title)
            private set

        fun bind(position: Int) {
            val item = items?.get(position) ?: CollageOption.COLOR
            titleView.text = titleView.context.getString(item.titleRes)
        }

        fun animateSelection(selected: Boolean) {
            val color = if (selected) selectedColor else unselectedColor
            // Animates through the view's textColor property from its current color; ArgbEvaluator
            // blends each channel, because plain int interpolation of packed colors would pass
            // through unrelated hues.
            val animator = ObjectAnimator.ofInt(titleView, "textColor", titleView.currentTextColor, color)
            animator.setEvaluator(ArgbEvaluator())
            animator.start()
            // The selector indicator switches at once, while the color fades.
            titleView.setSelectorShow(selected)
        }

        /**
         * Used while binding, so recycled rows take their state without running an animation.
         */
        fun applySelection(selected: Boolean) {
            val color = if (selected) selectedColor else unselectedColor
            titleView.setTextColor(color)
            titleView.setSelectorShow(selected)
        }
    }
}
