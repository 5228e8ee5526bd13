/*
 * Shows a list of features as store cards and keeps it updated with DiffUtil. Pro and Promo each
 * get their own card layout, and every other feature uses a shared pack card. Assigning `items`,
 * including the first assignment in `init`, computes a diff against the previous list, swaps the
 * list in and then dispatches the changes. Each time a card is bound, the holder fills in its text
 * from purchase state or pack contents. It then wires the click to `itemClickListener` and loads
 * the image through Glide.
 */
package app.features

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionRounded
import com.bumptech.glide.Glide
import com.lordevio.core.items.Feature
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import ui.adapter.BaseListAdapter
import ui.adapter.ListDiffCallback

class FeatureAdapter(
  val context: Context,
  packs: List<Feature>
) : BaseListAdapter<Feature, FeatureAdapter.FeatureViewHolder>() {

  /**
   * Read when the click happens, so replacing the lambda takes effect on existing cards. Only
   * cards bound while it was non-null get a click handler, though.
   */
  var itemClickListener: ((Feature) -> Unit)? = null
  private val inflater = LayoutInflater.from(context)

  // Pro and Promo get their own layouts, every other feature shares one.
  override fun getItemViewType(position: Int): Int {
    // When `items` is null the feature is null and falls to the shared pack type.
    val feature = items?.get(position)
    return when (feature) {
      Feature.Pro,
      Feature.Promo,
      -> feature.ordinal
      else -> Feature.Promo.ordinal + 1
    }
  }

  override fun onBindViewHolder(
    holder: FeatureViewHolder,
    position: Int
  ) = holder.bind(getItem(position))

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): FeatureViewHolder {
    // Turns the view type from getItemViewType back into a layout, so both methods must agree on
    // the same numbers.
    val layout = when (viewType) {
      Feature.Pro.ordinal,
      -> R.layout.main_store_premium
      Feature.Promo.ordinal,
      -> R.layout.main_store_cross_promo
      else -> R.layout.main_store_item
    }
    return FeatureViewHolder(inflater.inflate(layout, parent, false))
  }

  override var items: List<Feature>? = null
    set(value) {
      // The diff has to be computed before `field` is overwritten, while the old list is still
      // reachable. Move detection is enabled.
      val diffResult = DiffUtil.calculateDiff(ListDiffCallback(value, field), true)
      // Assigned before dispatch so the notify callbacks rebind against the new list.
      field = value
      diffResult.dispatchUpdatesTo(this)
    }

  init {
    // Goes through the setter, so the initial packs are dispatched as inserts from a null list.
    items = packs
  }

  inner class FeatureViewHolder(
    view: View
  ) : RecyclerView.ViewHolder(view) {

    val imageView = view.findViewById<ImageView>(R.id.image)
    val titleView = view.findViewById<TextView>(R.id.title)
    val descriptionView = view.findViewById<TextView>(R.id.description)
    fun bind(item: Feature) {
      when (item) {
        Feature.Pro -> {
          // Purchase state is read only at bind time. The card changes after a purchase only when
          // it is rebound.
          if (App.purchaseRepository().isPurchased()) {
            titleView.text = context.getString(R.string.mainpage_premium_card_premium_title)
            descriptionView.text =
              context.getString(R.string.mainpage_premium_card_premium_subtitle)
          } else {
            titleView.text = context.getString(R.string.mainpage_premium_card_title)
            descriptionView.text = context.getString(R.string.mainpage_premium_card_subtitle)
          }
        }
        Feature.Promo -> {
          titleView.text = context.getString(R.string.da_cross_promo_banner_title)
          descriptionView.text = context.getString(R.string.da_cross_promo_banner_subtitle)
        }
        else -> {
          // A feature without a pack gets an empty title and, through the `else` branch below, an
          // empty description.
          titleView.text = item.pack?.title ?: ""
          when (val pack = item.pack) {
            is FilterPack -> {
              // The count is passed twice: once to pick the plural form and once as the format
              // argument. For example, 1 item selects the singular form and prints "1".
              descriptionView.text = context.resources.getQuantityString(
                R.plurals.number_of_filters,
                pack.items.size,
                pack.items.size
              )
            }
            is FontPack,
            -> {
              descriptionView.text = context.resources.getQuantityString(
                R.plurals.number_of_fonts,
                pack.items.size,
                pack.items.size
              )
            }
            else -> {
              descriptionView.text = ""
            }
          }
        }
      }
      // Set or cleared on every bind because holders are recycled. Without the clear, a reused
      // view would keep an earlier handler.
      if (itemClickListener != null) {
        itemView.setOnClickListener { notifyFeatureClicked(item, it) }
      } else {
        itemView.setOnClickListener(null)
      }

      // CenterCrop runs before RoundedCorners so the corners are cut from the cropped image. The
      // radius comes from a dimension resource rounded to whole pixels.
      val requestOptions = RequestOptions.bitmapTransform(
        MultiTransformation(
          CenterCrop(),
          RoundedCorners(
            context.getDimensionRounded(
              R.dimen.main_store_item_radius
            )
          )
        )
      )
        .placeholder(R.drawable.store_pack_placeholder_image)
      val transition = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
      // Requests are tied to `context`, and binding into the same `imageView` again replaces that
      // view's previous load.
      Glide.with(context)
        .load(item.imageRes)
        .apply(requestOptions)
        .transition(DrawableTransitionOptions.with(transition))
        .into(imageView)
    }

    private fun notifyFeatureClicked(item: Feature, view: View) {
      itemClickListener?.invoke(item)
    }

  }

}
