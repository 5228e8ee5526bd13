/*
 * Base list holder with no-op defaults: bind draws nothing, setLock reports unlocked (false) and
 * setSelection ignores its flag; subclasses override these using the purchase repository.
 */
package com.lordevio.ui.tools.widget.bottom.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Item
import com.lordevio.ui.base.billing.PurchaseRepository

open class ItemsViewHolder(
    val view: View,
    val purchaseRepository: PurchaseRepository
) : RecyclerView.ViewHolder(view) {
    open fun bind(item: Item) {}
    open fun setLock(item: Item) = false
    open fun setSelection(isSelection: Boolean) {}
}
