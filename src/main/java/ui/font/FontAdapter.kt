/*
 * Lists every Font value with its title drawn in its own typeface, and tracks one selected font.
 * Tapping a title always passes that font to the callback, but only an available font becomes
 * selected. On such a tap the previously cached holder is dimmed and the tapped one turned white,
 * without redrawing the list. Unavailable fonts are drawn white whether selected or not.
 */
package ui.font

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.lordevio.core.items.Font
import editor.video.motion.fast.slow.R

class FontAdapter(val callback: (Font) -> Unit) :
    RecyclerView.Adapter<FontAdapter.FontViewHolder>() {

    val fonts: List<Font> = Font.values().toList()

    private var selectedHolder: FontViewHolder? = null

    private var selectedPosition = 0

    override fun getItemCount() = fonts.size

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val item = fonts[position]
        holder.bind(fonts[position])
        // isSelected records availability, not selection; the active highlight comes from
        // setActive.
        holder.isSelected = item.isAvailable
        holder.setActive(position == selectedPosition)

        if (!item.isAvailable) {
            holder.titleView.setTextColor(Color.WHITE)
        }

        // Caches the holder showing the selection so a later tap can deactivate it directly.
        if (position == selectedPosition) selectedHolder = holder

        holder.titleView.setOnClickListener {
            callback(fonts[position])
            if (item.isAvailable) {
                setSelectedPosition(position)
                selectedHolder?.setActive(false)
                selectedHolder = holder
                selectedHolder?.setActive(true)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.font_item, parent, false)
        return FontViewHolder(view)
    }

    /**
     * Only stores the position, so rows already shown keep their look until rebound.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        private var font: Font? = null
        var isSelected = true

        fun bind(font: Font) {
            this.font = font
            titleView.text = font.title
            ViewUtils.setFont(titleView, font.font)
        }

        fun getFont() = font

        /**
         * Compares by equality with the first item of the font's pack; with no font bound both
         * sides are null, which gives true.
         */
        val isFirstInPack: Boolean
            get() {
                val first = font?.pack?.items?.first()
                return first == font
            }

        fun setActive(active: Boolean) {
            if (active) {
                titleView.setTextColor(Color.WHITE)
            } else {
                ViewUtils.setTextColorRes(titleView, R.color.white_alpha_30)
            }
        }
    }
}
