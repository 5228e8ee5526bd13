/*
 * A store tile that shows a product's title and, for filters, a preview image that Glide crops,
 * tints with the filter and rounds at the top corners. `applyStyle` chooses the title's colour and
 * background, and `bind` stores the item and loads the image. Click listeners and the selected
 * state go to the inner container view rather than to this layout. `onClick` passes the bound item
 * to `callback` if both are present.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import editor.video.motion.fast.slow.R
import filters.FilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import app.ui.util.getDimensionRounded

class FilterItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var callback: ((item: ProductItem) -> Unit)? = null
        private set

    /**
     * Corner radius for the image's top corners, rounded from the item_radius dimension.
     */
    private val radius = context.getDimensionRounded(R.dimen.item_radius)
    private val solidTextColor = ContextCompat.getColor(context, R.color.item_solid_text)
    private val gradientTextColor = ContextCompat.getColor(context, R.color.item_gradient_text)
    private val originalTextColor = ContextCompat.getColor(context, R.color.item_original_text)
    /**
     * Width and height that Glide decodes the preview to, through `override` in `bind`.
     */
    private val itemWidth = context.getDimensionRounded(R.dimen.item_width)
    private val imageHeight = context.getDimensionRounded(R.dimen.item_image_height)

    /**
     * Set by `bind` and read by `onClick`. It stays null until the first `bind`, so a click before
     * then calls nothing.
     */
    private var item: ProductItem? = null

    init {
        inflate(context, R.layout.store_item, this)
    }

    enum class ItemStyle { Solid, Gradient, Original }

    // Locked filters get the gradient style, the original filter its own one.
    fun applyStyle(item: ProductItem) {
        // Availability is tested first, so an unavailable Original filter still gets Gradient. Any
        // item that is not a `Filter` always gets Solid.
        if (item is Filter) setStyle(
                if (!item.isAvailable) ItemStyle.Gradient
                else if (item == Filter.Original) ItemStyle.Original
                else ItemStyle.Solid

        ) else setStyle(ItemStyle.Solid)
    }

    /**
     * `resId` defaults to -1, meaning "no resource". For items that are not filters only the title
     * is set, and the image view is left as it was.
     */
    fun bind(item: ProductItem, bitmap: Bitmap?, resId: Int = -1) {
        this.item = item
        findViewById<AppCompatTextView>(R.id.title).text = item.title

        if (item is Filter) {

            // The Original filter skips `FilterTransformation`, so its preview is unfiltered.
            // `CenterCrop` runs first so that the filter and the corner rounding work on the
            // cropped bitmap. The rounding comes last, so the corners match the final size.
            val baseOpt = RequestOptions.bitmapTransform(
                    if (item != Filter.Original)
                        MultiTransformation(
                                CenterCrop(),
                                FilterTransformation(item.builder()),
                                RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP)
                        )
                    else
                        MultiTransformation(
                                CenterCrop(),
                                RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP)
                        )
            )
                    .placeholder(R.drawable.store_item_image_placeholder)

            // The crossfade fades the loaded image in over the placeholder set above.
            val transition = DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build()

            val manager = Glide.with(context)

            // The source is chosen in priority order: resource, then bitmap, then the default
            // drawable. For example, `resId` = -1 with a non-null bitmap loads the bitmap, and -1
            // with a null bitmap loads `R.drawable.normal`.
            val builder = when {
                resId != -1 -> manager.load(resId)
                bitmap != null -> manager.load(bitmap)
                else -> manager.load(R.drawable.normal)
            }
            builder.apply(baseOpt)
                    .transition(DrawableTransitionOptions.withCrossFade(transition))
                    .override(itemWidth, imageHeight)
                    .into(findViewById<ImageView>(R.id.image))
        }
    }

    override fun onClick(v: View) {
        item?.let { callback?.invoke(it) }
    }

    /**
     * Attaches the listener to the inner container, so taps on the title or the image padding
     * reach it only where the container covers them.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        findViewById<View>(R.id.container).setOnClickListener(l)
    }

    /**
     * Updates this view's own state first, then copies it to the container so the container's
     * selected-state drawables react.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<View>(R.id.container).isSelected = selected
    }

    fun setStyle(itemStyle: ItemStyle) {
        when (itemStyle) {
            ItemStyle.Solid -> {
                findViewById<AppCompatTextView>(R.id.title).setTextColor(solidTextColor)
                findViewById<AppCompatTextView>(R.id.title).setBackgroundResource(R.drawable.store_item_solid_bottom)
            }
            ItemStyle.Gradient -> {
                findViewById<AppCompatTextView>(R.id.title).setTextColor(gradientTextColor)
                findViewById<AppCompatTextView>(R.id.title).setBackgroundResource(R.drawable.store_item_gradient_bottom)
            }
            ItemStyle.Original -> {
                findViewById<AppCompatTextView>(R.id.title).setTextColor(originalTextColor)
                findViewById<AppCompatTextView>(R.id.title).setBackgroundResource(R.drawable.store_item_original_bottom)
            }
        }
    }
}
