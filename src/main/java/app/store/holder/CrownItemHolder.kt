/*
 * Shows a sticker image in a store cell and overlays a crown when the item is not purchased. bind
 * only loads the picture. isLocked both answers the lock question and sets crown visibility, so
 * the crown only appears after isLocked is called for the item.
 */
package app.store.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.billing.PurchaseRepository
import util.hide
import util.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.items.ProductItem
import com.lordevio.core.items.Sticker
import editor.video.motion.fast.slow.R

class CrownItemHolder(
    view: View,
    purchaseRepository: PurchaseRepository
) : ItemHolder(view, purchaseRepository) {

    private val imageView: ImageView = view.findViewById<ImageView>(R.id.image)!!
    private val crownView: ImageView = view.findViewById<ImageView>(R.id.crown)!!


    private fun loadCrown() {
        // The crown drawable is reloaded, center-cropped, each time a locked item is checked.
        val requestOptions = RequestOptions.bitmapTransform(CenterCrop())
        Glide.with(view)
            .load(R.drawable.v2_crown_transparent)
            .apply(requestOptions)
            .into(crownView)
    }

    override fun bind(item: ProductItem, bitmap: Bitmap?) {
        // A non-Sticker item makes this null, and null is passed to Glide as the model.
        val sticker = item as? Sticker

        Glide.with(imageView)
            .load(sticker?.assetPath)
            .into(imageView)
    }

    override fun isLocked(item: ProductItem): Boolean {
        // Lock state comes from purchase status alone, unlike availability-based holders.
        val isLocked = !purchaseRepository.isPurchased(item)
        if (isLocked) {
            loadCrown()
            crownView.show()
        } else {
            crownView.hide()
        }
        return isLocked
    }
}
