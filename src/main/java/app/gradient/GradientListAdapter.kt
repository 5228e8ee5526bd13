/*
 * Shows every GradientItem in declaration order as fixed-size GradientView tiles. The selection
 * state is copied to the tile's isSelected, which chooses the stroke colour from its
 * state_selected colour list. selectionMode is passed straight through to SelectableAdapter.
 */
package app.gradient

import ui.adapter.SelectableAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.common.item.GradientItem
import app.ui.dimens.dpToPxInt

class GradientListAdapter(
    selectionMode: Int = 0
) : SelectableAdapter<GradientItem, GradientListAdapter.GradientViewHolder>(selectionMode) {

    init {
        // The list is fixed at construction; nothing here changes it later.
        items = GradientItem.values().toList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradientViewHolder {
        val gradient: GradientView = GradientView(parent.context)
        // Tiles are created in code with no XML layout params, so the 80×56 dp size is set here as
        // RecyclerView params.
        gradient.setSize(
            width = dpToPxInt(80),
            height = dpToPxInt(56),
        )
        return GradientViewHolder(gradient)
    }

    override fun bindItem(holder: GradientViewHolder, item: GradientItem) {
        holder.gradientView.setModel(item)
    }

    override fun setHolderSelected(holder: GradientViewHolder, selected: Boolean) {
        holder.gradientView.isSelected = selected
    }

    inner class GradientViewHolder(val gradientView: GradientView) :
        RecyclerView.ViewHolder(gradientView)

}
