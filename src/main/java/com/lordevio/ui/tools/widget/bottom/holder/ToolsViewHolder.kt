/*
 * Shows one tool item: its title, a preview image loaded with Glide and a background colour taken
 * from the item. Selection is shown only by switching the title between two preset text colours.
 * The lock state is computed from the purchase repository but is not drawn.
 */
package com.lordevio.ui.tools.widget.bottom.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lordevio.core.items.Item
import com.lordevio.ui.base.billing.PurchaseRepository
import editor.video.motion.fast.slow.R

class ToolsViewHolder(
    view: View,
    purchaseRepository: PurchaseRepository
) : ItemsViewHolder(view, purchaseRepository) {
    var name: TextView = view.findViewById(R.id.name)
    var image: ImageView = view.findViewById(R.id.image)
    var layout: ConstraintLayout = view.findViewById(R.id.layout)
    /**
     * Both colours are resolved once per holder and then reused on every selection change.
     */
    private val unselectColor = ContextCompat.getColor(view.context, R.color.sub_white)
    private val selectColor = ContextCompat.getColor(view.context, R.color.text_white)

    override fun bind(item: Item) {
        name.setText(item.title())
        Glide.with(image).load(item.preview()).into(image)
        setColor(item.color())
    }

    override fun setLock(item: Item): Boolean {
        val isLock = !purchaseRepository.isAvailable(item)
        purchaseRepository.isGift(item)
        // Returns true when the repository reports the item as unavailable; no lock indicator is
        // shown here.
        return isLock
    }

    fun setColor(@ColorRes colorRes: Int) {
        // A zero resource id means no color, and the background is cleared.
        if (colorRes == 0) {
            layout.background = null
            return
        }
        // Any non-zero id is resolved to a colour int through the view's context before being
        // applied.
        layout.setBackgroundColor(ContextCompat.getColor(view.context, colorRes))
    }

    override fun setSelection(isSelection: Boolean) {
        // Only the title colour changes; the image and background keep what bind set.
        name.setTextColor(if (isSelection) selectColor else unselectColor)
    }
}
