/*
 * Shows exactly two rows, each a nested RecyclerView, with the view type equal to the position.
 * Position 0 holds filter packs in a grid and position 1 holds font packs in a vertical list. Each
 * row has one PackListAdapter created up front with its own placeholder and item layout. Binding
 * hands that adapter the current click listener and the matching entry of categories. setFilters
 * later replaces the filter list, which PackListAdapter diffs against the previous one.
 */
package app.store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionRounded
import com.lordevio.core.items.ItemPack
import editor.video.motion.fast.slow.R
import ui.decoration.SpacingDecoration

class StorePacksAdapter(
    private val context: Context,
    private val categories: List<List<ItemPack<*>>>
) : RecyclerView.Adapter<StorePacksAdapter.PacksHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val filterAdapter = PackListAdapter(
        context,
        R.drawable.store_pack_placeholder_image,
        R.layout.store_pack_filter
    )
    private val fontAdapter = PackListAdapter(
        context,
        R.drawable.store_pack_placeholder_font,
        R.layout.store_pack_font
    )

    // Dimensions
    private val paddingStartEnd = context.getDimensionRounded(R.dimen.store_padding_start_end)
    private val spacingHorizontal = context.getDimensionRounded(R.dimen.store_spacing_horizontal)
    private val spacingVertical = context.getDimensionRounded(R.dimen.store_spacing_vertical)
    private val paddingBottom = context.getDimensionRounded(R.dimen.main_store_padding_bottom)

    private var clickListener: ((ItemPack<*>) -> Unit)? = null

    /**
     * categories must hold at least two lists, since onBindViewHolder indexes it at positions 0
     * and 1.
     */
    override fun getItemCount(): Int = 2

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PacksHolder {
        val view = inflater.inflate(R.layout.store_packs_recycler, parent, false) as RecyclerView
        when (viewType) {
            FILTER_TYPE_VIEW -> {
                // The side and bottom padding are each reduced by half the matching item spacing,
                // e.g. 48 - 16 / 2 = 40 px per side.
                val horizontal = paddingStartEnd - spacingHorizontal / 2
                val bottom = paddingBottom - spacingVertical / 2
                view.setPadding(horizontal, 0, horizontal, bottom)
                setupGridLayout(view)
            }
            FONT_TYPE_VIEW -> setupLinearLayout(view)
        }
        return PacksHolder(view)
    }

    override fun onBindViewHolder(holder: PacksHolder, position: Int) {
        val adapter = when (getItemViewType(position)) {
            FILTER_TYPE_VIEW -> filterAdapter
            FONT_TYPE_VIEW -> fontAdapter
            else -> throw IllegalArgumentException()
        }
        // The listener is copied only when a row is bound, so a later setClickListener reaches the
        // nested adapter only after that row is bound again.
        adapter.clickListener = clickListener
        holder.recyclerView.adapter = adapter
        // Items are assigned after the adapter is attached, so the diff dispatch notifies the
        // attached RecyclerView; rebinding with the same list yields an empty diff.
        adapter.items = categories[position]
    }

    fun setClickListener(listener: ((ItemPack<*>) -> Unit)?) {
        clickListener = listener
    }

    fun setFilters(filters: List<ItemPack<*>>) {
        filterAdapter.items = filters
    }

    private fun setupGridLayout(view: RecyclerView) {
        // The column count comes from a resource integer, so it can differ between configurations.
        val spanCount = context.resources.getInteger(R.integer.store_packs_grid_count)
        view.layoutManager = GridLayoutManager(context, spanCount)
    }

    /**
     * Configures the [RecyclerView] to use a [LinearLayoutManager] and add vertical spacing.
     */
    private fun setupLinearLayout(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(context)
        val spacingDecoration = SpacingDecoration(spacingVertical)
        view.addItemDecoration(spacingDecoration)
    }

    class PacksHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler)
    }

    companion object {
        private const val FILTER_TYPE_VIEW = 0
        private const val FONT_TYPE_VIEW = 1
    }
}
