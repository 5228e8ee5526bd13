package fontlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.lordevio.core.items.Font
import editor.video.motion.fast.slow.R

/**
 * The fonts of a store pack, each title drawn in its own typeface. filter keeps the fonts whose
 * title holds the query; setItems shows the whole list again.
 */
class FontListAdapter : RecyclerView.Adapter<FontListAdapter.FontHolder>() {

    private var items: List<Font> = emptyList()
    private var shown: List<Font> = emptyList()

    fun setItems(fonts: List<Font>) {
        items = fonts
        shown = fonts
        notifyDataSetChanged()
    }

    fun filter(query: CharSequence) {
        shown = items.filter { it.title.contains(query, ignoreCase = true) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FontHolder(LayoutInflater.from(parent.context).inflate(R.layout.font_item, parent, false))

    override fun onBindViewHolder(holder: FontHolder, position: Int) = holder.bind(shown[position])

    class FontHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!

        fun bind(font: Font) {
            titleView.text = font.title
            ViewUtils.setFont(titleView, font.font)
        }
    }
}
