/*
 * Store holder whose view is a FilterItemView that styles and binds each item. It remembers the
 * bound item and treats an item as locked when it is not available.
 */
package app.store.holder

import android.graphics.Bitmap
import app.billing.PurchaseRepository
import com.lordevio.core.items.ProductItem
import com.lordevio.v3.store.widget.FilterItemView

class WidgetItemHolder(
    private val widget: FilterItemView,
    purchaseRepository: PurchaseRepository
) : ItemHolder(widget, purchaseRepository) {

    var item: ProductItem? = null
        private set

    /**
     * This narrows the inherited view to FilterItemView so applyStyle and bind can be called.
     */
    override val view: FilterItemView
        get() = widget


    override fun bind(item: ProductItem, bitmap: Bitmap?) {
        this.item = item
        view.applyStyle(item)
        view.bind(item, bitmap)
    }

    override fun isLocked(item: ProductItem): Boolean {
        return !item.isAvailable
    }

    override fun setSelected(selected: Boolean) {
        itemView.isSelected = selected
    }

    /**
     * Compares the bound item with the last item of its pack. A bound item without a pack yields
     * false.
     */
    fun isLastInPack(): Boolean {
        return item?.pack?.items?.last() == item
    }
}
