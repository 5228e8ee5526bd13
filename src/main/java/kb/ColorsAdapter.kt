/*
 * Wraps the fixed palette in ColorWrapper items once and shows them as round swatches. The
 * selected index decides which swatch binds at 1.2 scale. selectColor rebinds only the previous
 * and the new rows. A tap selects the swatch and then passes it to the listener.
 */
package kb

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.dp
import com.lordevio.ui.tools.editor.widget.text.ColorWrapper

/**
 * The text colours of DialogEditText as round swatches; the selected one is drawn larger.
 */
class ColorsAdapter(private val context: Context) : RecyclerView.Adapter<ColorsAdapter.ColorHolder>() {

    /**
     * Built once per adapter. The order of PALETTE gives the adapter positions.
     */
    private val colors = PALETTE.map { ColorWrapper(it) }
    /**
     * -1 means no swatch is selected.
     */
    private var selected = -1
    private var colorListener: ((ColorWrapper) -> Unit)? = null

    fun setColorListener(listener: (ColorWrapper) -> Unit) {
        colorListener = listener
    }

    /**
     * A colour outside the palette leaves nothing selected.
     */
    fun selectColor(color: Int) {
        val old = selected
        // Matches the full ARGB int. 0xFFF44336 gives index 2, while the same colour with another
        // alpha gives -1.
        selected = colors.indexOfFirst { it.color == color }
        if (old != -1) notifyItemChanged(old)
        if (selected != -1) notifyItemChanged(selected)
    }

    override fun getItemCount() = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        // A 40dp square with 6dp padding leaves a 28dp swatch.
        val size = 40.dp
        val view = ImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            val padding = 6.dp
            setPadding(padding, padding, padding, padding)
        }
        return ColorHolder(view)
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        val item = colors[position]
        val image = holder.itemView as ImageView
        image.setImageDrawable(item.drawable)
        // Scaling changes only the drawing, not the layout, so the enlarged swatch grows beyond
        // its 40dp cell.
        val scale = if (position == selected) 1.2f else 1f
        image.scaleX = scale
        image.scaleY = scale
        // The listener is set on each bind, so it always captures the item currently shown at this
        // position.
        image.setOnClickListener {
            // The selection is updated before the listener runs, so the listener sees the new
            // state.
            selectColor(item.color)
            colorListener?.invoke(item)
        }
    }

    class ColorHolder(view: ImageView) : RecyclerView.ViewHolder(view)

    companion object {
        private val PALETTE = intArrayOf(
            0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFFF44336.toInt(), 0xFFE91E63.toInt(),
            0xFF9C27B0.toInt(), 0xFF3F51B5.toInt(), 0xFF2196F3.toInt(), 0xFF00BCD4.toInt(),
            0xFF4CAF50.toInt(), 0xFF8BC34A.toInt(), 0xFFFFEB3B.toInt(), 0xFFFF9800.toInt(),
            0xFF795548.toInt(), 0xFF9E9E9E.toInt()
        )
    }
}
