/*
 * Displays store packs as image cards, using a dedicated layout for the CrossPromoPack entry and a
 * caller-supplied layout for every other pack. Assigning items computes a DiffUtil diff against
 * the previous list and dispatches only the changes. getItemViewType picks promo or pack,
 * onCreateViewHolder inflates the matching layout and holder, and each bind loads the pack's store
 * image through Glide. Clicks on either holder's image go to clickListener.
 */
package app.store

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.core.items.CrossPromoPack
import com.lordevio.core.items.FontPack
import com.lordevio.core.items.ItemPack
import editor.video.motion.fast.slow.R
import app.util.highlightText
import app.ui.util.getDimensionRounded
import app.ui.util.getScreenWidth
import ui.adapter.BaseListAdapter
import ui.adapter.ListDiffCallback as DataDiffUtil

class PackListAdapter(
    val context: Context,
    val placeholderRes: Int,
    private val itemLayoutRes: Int
) : BaseListAdapter<ItemPack<*>, PackListAdapter.PackViewHolder>() {

    // Only the changes between the old and the new list are dispatched
    override var items: List<ItemPack<*>>? = null
        set(value) {
            // The callback is built from the new value and the current field before field is
            // replaced, with move detection on. Assigning field before dispatchUpdatesTo makes the
            // notified adapter read the new list.
            val diff = DiffUtil.calculateDiff(DataDiffUtil(value, field), true)
            field = value
            diff.dispatchUpdatesTo(this)
        }

    private val inflater = LayoutInflater.from(context)
    val radius = context.getDimensionRounded(R.dimen.store_pack_radius)
    /**
     * Width of a card image is the screen width minus start and end padding, e.g. 1080 - 2 * 48 =
     * 984 px.
     */
    val imageWidth =
        context.getScreenWidth() - context.getDimensionRounded(R.dimen.store_padding_start_end) * 2

    var clickListener: ((ItemPack<*>) -> Unit)? = null

    override fun getItemViewType(position: Int): Int =
        if (items!![position] == CrossPromoPack) PROMO_TYPE_VIEW else PACK_TYPE_VIEW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
        val view = when (viewType) {
            PROMO_TYPE_VIEW -> inflater.inflate(R.layout.store_pack_cross_promo, parent, false)
            else -> inflater.inflate(itemLayoutRes, parent, false)
        }
        return when (viewType) {
            PROMO_TYPE_VIEW -> PromoViewHolder(view)
            else -> PackTextViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        holder.bind(items!![position])
    }

    abstract inner class PackViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Both the promo layout and itemLayoutRes must contain a view with id image, or the !!
         * throws when the holder is created.
         */
        val imageView: ImageView = view.findViewById<ImageView>(R.id.image)!!

        abstract fun bind(pack: ItemPack<*>)

        @SuppressLint("CheckResult")
        protected fun loadImage(model: Any) {
            // Each call builds fresh options: rounded corners with the adapter radius, the
            // placeholder shown while loading, and cross-fade enabled so the placeholder fades out
            // as the image fades in.
            val transformation = MultiTransformation(RoundedCorners(radius))
            val options = bitmapTransform(transformation).placeholder(placeholderRes)
            val crossFade = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            Glide.with(context).load(model).apply(options)
                .transition(withCrossFade(crossFade))
                .into(imageView)
        }
    }

    inner class PackTextViewHolder(view: View) : PackViewHolder(view) {

        private val titleView: TextView = view.findViewById<TextView>(R.id.title)!!
        private val subtitleView: TextView = view.findViewById<TextView>(R.id.subtitle)!!

        /**
         * Called when the Pack was clicked.
         */
        private fun onPackClicked(pack: ItemPack<*>, view: View) {
            clickListener?.invoke(pack)
        }

        @SuppressLint("SetTextI18n")
        private fun bindPrice(count: String, pack: ItemPack<*>) {
            // The price appears only for an in-app pack that is not yet available and has a
            // non-blank price. For example, price 1.99 and count "12 items" give "1.99 12 items"
            // with the price highlighted in white.
            if (pack.inApp != null && !pack.isAvailable && pack.price.isNotBlank()) {
                val price = pack.price
                val spannable = "$price $count"
                subtitleView.text =
                    spannable.highlightText(price, android.R.color.white)
            } else {
                subtitleView.text = count
            }
        }

        @SuppressLint("StringFormatInvalid")
        override fun bind(pack: ItemPack<*>) {
            titleView.text = pack.title
            val count = context.getString(R.string.number_of_items, pack.count)
            bindPrice(count, pack)

            imageView.setOnClickListener { onPackClicked(pack, it) }

            // For a FontPack with a known store image size (neither side -1), the item height
            // keeps the image's aspect ratio at imageWidth. For example, a 600x200 image with
            // imageWidth 984 gives a scale of 1.64 and a height of 328.
            if (pack is FontPack && pack.storeImageWidth != -1 && pack.storeImageHeight != -1) {
                val scale = imageWidth.toFloat() / pack.storeImageWidth
                val height = (pack.storeImageHeight * scale).toInt()
                itemView.layoutParams.apply {
                    this.height = height
                    itemView.layoutParams = this
                }
            }
            loadImage(pack.storeImage)
        }
    }

    inner class PromoViewHolder(view: View) : PackViewHolder(view) {

        private fun onPromoClicked(promo: ItemPack<*>, view: View) {
            clickListener?.invoke(promo)
        }

        override fun bind(promo: ItemPack<*>) {
            imageView.setOnClickListener { onPromoClicked(promo, it) }
            loadImage(promo.storeImage)
        }
    }

    companion object {
        private const val PROMO_TYPE_VIEW = 1
        private const val PACK_TYPE_VIEW = 0
    }
}
