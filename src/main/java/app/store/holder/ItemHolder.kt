/*
 * Base RecyclerView holder for store items. By default it binds nothing, reports every item
 * unlocked and ignores selection, and subclasses override these.
 */
package app.store.holder

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.billing.PurchaseRepository
import com.lordevio.core.items.ProductItem

open class ItemHolder constructor(
    open val view: View,
    val purchaseRepository: PurchaseRepository
) : RecyclerView.ViewHolder(view) {


    open fun bind(item: ProductItem, bitmap: Bitmap?) {
    }

    open fun isLocked(item: ProductItem): Boolean {
        return false
    }

    open fun setSelected(selected: Boolean) {
    }
}
