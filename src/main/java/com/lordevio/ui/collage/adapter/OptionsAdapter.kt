/*
 * Shows every CollageOption as a text tab, keeps one tab selected and reports taps through
 * callback. The selected and unselected text colors are read from resources once, at construction.
 * Binding paints the selection state at once, while a tap animates the text color and toggles the
 * title's selector. selectedHolder lets the previous tab be animated back without rebinding.
 * getSelected returns the item at selectPosition.
 */
package com.lordevio.ui.collage.adapter

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter
import com.lordevio.ui.collage.enums.CollageOption
import com.lordevio.ui.collage.widget.option.OptionTextView

import editor.video.motion.fast.slow.R

class OptionsAdapter(
        context: Context,
        val callback: (CollageOption) -> Unit
) :
        BaseRecyclerViewAdapter<CollageOption, OptionsAdapter.OptionViewHolder>() {
    var selectPosition = 0
    private var selectedHolder: OptionViewHolder? = null
    val colorSelect = ContextCompat.getColor(context, R.color.collage_option_select)
    val colorUnselect = ContextCompat.getColor(context, R.color.collage_option_unselect)

    init {
        models = CollageOption.values().toList()
    }


    fun getSelected() = getItem(selectPosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.options_item, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(position)
        // Binding uses the static path so a row scrolled back into view does not replay the color
        // animation.
        holder.setSelectionStatic(position == selectPosition)
        if (position == selectPosition) {
            selectedHolder = holder
        }
        // The listener sits on title, not itemView, so only the text view responds to taps.
        holder.title.setOnClickListener {
            selectPosition = position
            // With a null models list the tap reports COLOR instead.
            callback(models?.get(position) ?: CollageOption.COLOR)
            selectedHolder?.setSelectionAnimate(false)
            selectedHolder = holder
            selectedHolder?.setSelectionAnimate(true)
        }
    }


    inner class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: OptionTextView = view.findViewById(R.id.title)

        fun bind(position: Int) {
            (models?.get(position) ?: CollageOption.COLOR).let {
                title.text = title.context.getString(it.titleRes)
            }
        }


        fun setSelectionStatic(isSelection: Boolean) {
            val color = if (isSelection) colorSelect else colorUnselect
            title.setTextColor(color)
            title.setSelectorShow(isSelection)
        }

        fun setSelectionAnimate(isSelection: Boolean) {
            val endColor = if (isSelection) colorSelect else colorUnselect
            // Animates the textColor property from the currently shown color to the target.
            // ArgbEvaluator blends each color channel separately, whereas plain int interpolation
            // between two packed ARGB values would pass through unrelated colors.
            ObjectAnimator.ofInt(title, "textColor", title.currentTextColor, endColor).apply {
                setEvaluator(ArgbEvaluator())
                start()
            }
            title.setSelectorShow(isSelection)
        }
    }
}
