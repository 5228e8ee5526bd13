/*
 * Binds one store pack card in the feed: the title, a rounded preview image and a price or free
 * badge. A pack with a thumb is a normal card, and a pack with an empty thumb becomes the pro card
 * with its description and fixed artwork. Taps on the image go to the callback the adapter
 * assigns.
 */
package com.lordevio.ui.store.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.data.entities.PackModel
import com.lordevio.core.data.entities.PurchaseType
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.setShadow
import com.lordevio.core.extensions.show
import com.lordevio.core.utils.ResourcesUtils
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.dimenInt

import editor.video.motion.fast.slow.R

class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Read when the image is tapped rather than at bind time, so it may be assigned after bind.
     */
    var callback: ((PackModel) -> Unit)? = null
    val image: ImageView = view.findViewById(R.id.image)
    val title: TextView = view.findViewById(R.id.title)
    val free: TextView = view.findViewById(R.id.free)
    val price: TextView = view.findViewById(R.id.price)
    val proDescription: ConstraintLayout = view.findViewById(R.id.proDescription)

    fun bind(collection: PackModel) {
        val look = collection.look
        title.text = ResourcesUtils.findString(title.context, look.title)
        with(image.context) {
            // An empty thumb marks the pro card, which never shows a price or free badge.
            if (look.thumb.isNotEmpty()) {
                proDescription.gone()
                // Loads the drawable named by the thumb, resolved with the "preview_" prefix.
                setRoundedImage(this, ResourcesUtils.id(this, look.thumb, "preview_"))
                // A locked gift pack shows the free label, and any other locked pack shows its
                // price for the sku. An unlocked pack shows neither.
                if (!App.purchases().isAvailable(collection)) {
                    if (collection.purchase_kind == PurchaseType.GIFT) {
                        free.show()
                        price.gone()
                    } else {
                        free.gone()
                        price.show()
                        price.text = App.purchases().getPrice(collection.sku)
                        price.setShadow()
                    }
                } else {
                    free.gone()
                    price.gone()
                }
            } else {
                proDescription.show()
                free.gone()
                price.gone()
                setRoundedImage(this, R.drawable.pro_image)
            }
        }
        title.setShadow()
        image.setOnClickListener {
            callback?.invoke(collection)
        }
    }

    /**
     * Crops the image to fill the view, then rounds its corners by the big dimension. The main
     * background colour shows while the image loads.
     */
    private fun setRoundedImage(context: Context, resourceId: Int) {
        val defaultCorners = context.dimenInt(R.dimen.big)
        val multi = MultiTransformation(CenterCrop(), RoundedCorners(defaultCorners))
        val options = RequestOptions.bitmapTransform(multi).apply {
            placeholder(R.color.main_back)
        }
        Glide.with(context).load(resourceId).apply(options).into(image)
    }
}
