/*
 * Feeds a list of Ratio items into a RecyclerView, with one RatioItemView per item. Selection
 * state from the SelectableAdapter base is passed on to each view. Every tile gets the same scale
 * factor, which is worked out once from the screen width.
 */
package app.ratio

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.adapter.SelectableAdapter
import app.lordevio.common.item.Ratio
import com.lordevio.ui.base.extensions.dp
import app.ui.dimens.screenWidth

class RatioAdapter(
    private val context: Context,
    items: List<Ratio>,
    layoutPosition: Int = 0,
) : SelectableAdapter<Ratio, RatioAdapter.RatioViewHolder>(layoutPosition) {

    /**
     * Tiles grow by 1.2x on screens wider than 450dp. For example, a 96dp tall tile becomes about
     * 115dp.
     */
    private val scale = if (context.screenWidth > 450f.dp) 1.2f else 1f

    init {
        setHasStableIds(true)
        this.items = items
    }

    /**
     * The item's ordinal is the stable id, as required by setHasStableIds(true) in init.
     */
    override fun getItemId(position: Int): Long {
        return items!![position].ordinal.toLong()
    }

    override fun bindItem(
        holder: RatioViewHolder,
        item: Ratio,
    ) {
        holder.view.setItem(item)
    }

    override fun setHolderSelected(holder: RatioViewHolder, selected: Boolean) {
        holder.view.isSelected = selected
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RatioViewHolder {
        val ratio = items!![viewType]
        val view = RatioItemView(parent.context, ratio, scale)
        return RatioViewHolder(view)
    }

    /**
     * Each position is its own view type, so onCreateViewHolder can read the item at viewType and
     * build a view already sized for that ratio.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class RatioViewHolder(val view: RatioItemView) : RecyclerView.ViewHolder(view)
}
