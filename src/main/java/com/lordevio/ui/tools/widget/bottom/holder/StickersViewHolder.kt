/*
 * Shows one sticker by loading its path with Glide. A crown overlay appears when the purchase
 * repository reports the item as not available, and is hidden otherwise. Selection is not drawn,
 * since setSelection keeps the base no-op.
 */
package com.lordevio.ui.tools.widget.bottom.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.core.items.Item
import com.lordevio.core.items.Sticker
import com.lordevio.ui.base.billing.PurchaseRepository
import editor.video.motion.fast.slow.R

class StickersViewHolder(
    view: View,
    purchaseRepository: PurchaseRepository
) : ItemsViewHolder(view, purchaseRepository) {

    var image: ImageView = view.findViewById(R.id.image)
    var crown: ImageView = view.findViewById(R.id.crown)

    override fun bind(item: Item) {
        // An item that is not a Sticker gives Glide a null model for this image.
        Glide.with(image).load((item as? Sticker)?.path).into(image)
    }

    fun initCrown() {
        Glide.with(view)
            .load(R.drawable.v2_crown_transparent)
            .apply(RequestOptions.bitmapTransform(CenterCrop()))
            .into(crown)
    }

    override fun setLock(item: Item): Boolean {
        val isLock = !purchaseRepository.isAvailable(item)
        purchaseRepository.isGift(item)
        if (isLock) {
            // The crown drawable is loaded again each time a locked item is bound, because
            // recycled holders may have shown an unlocked item.
            initCrown()
            crown.show()
        } else {
            crown.gone()
        }
        // true means locked; ItemsAdapter ignores this result.
        return isLock
    }
}
