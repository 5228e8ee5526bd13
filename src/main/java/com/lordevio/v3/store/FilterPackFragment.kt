/*
 * Shows one filter pack from the store: a preview that can be a demo image or a chosen video, a
 * horizontal strip of the pack's filters, and buttons to use or buy the pack or open premium.
 * onArgumentsRestored builds the screen in order: title, demo image, filter list, then purchase
 * state. A tapped filter in the strip goes through applyFilter to both the image and the video
 * surface, so switching between them keeps the filter. previewRenderer runs only between onResume
 * and onPause, and it drives the image only while the current filter is animated.
 */
package com.lordevio.v3.store

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.annotation.LayoutRes
import app.annotation.Screen
import app.store.FilterAnimHandler
import app.store.FilterListAdapter
import imaging.GPUImageFilterWrapper
import app.target.GPUImageViewTarget
import animation.AnimatedFilter
import app.ui.util.getDimensionRounded
import util.hide
import util.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.items.Filter
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import com.lordevio.ui.gallery.GalleryActivity
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import editor.video.motion.fast.slow.R
import kotlinx.android.synthetic.main.store_filter_pack_fragment.*
import premium.PremiumSource

@LayoutRes(R.layout.store_filter_pack_fragment)
@Screen
class FilterPackFragment : PackFragment<FilterPack>() {

    /**
     * Looked up on every access by indexing FilterPack.values() with packId, so packId must be a
     * valid ordinal or this throws.
     */
    override val pack
        get() = FilterPack.values()[packId]

    /**
     * Started in onResume and stopped in onPause; applyFilter decides whether it has a target.
     */
    private val previewRenderer = FilterAnimHandler()

    /**
     * Null means the demo image is shown; a value means its video plays on surface.
     */
    private var selectedMedia: MediaItem? = null

    /**
     * Registered as a field initializer so it exists before the fragment is started. Only the
     * first returned item is used, which matches the max = 1 request; first() throws on an
     * empty list.
     */
    private val galleryLauncher: ActivityResultLauncher<Intent> = GalleryActivity.registerForResult(this) { items ->
        setSelectedMedia(items.first())
    }

    /**
     * Brings back the demo image and resets the media button icon so the next press opens the
     * gallery again.
     */
    private fun showImagePlaceholder() {
        surface.visibility = View.GONE
        image.visibility = View.VISIBLE
        button_media.setIconResource(R.drawable.ic_media)
    }

    /**
     * The normal dimension becomes the first item's spacing and the medium dimension becomes the
     * spacing for middle items.
     */
    private fun createSpacingDecoration(context: Context): RecyclerView.ItemDecoration {
        val itemSpacing = context.getDimensionRounded(R.dimen.normal)
        val lastItemSpacing = context.getDimensionRounded(R.dimen.medium)
        return SpacingDecoration(itemSpacing, lastItemSpacing)
    }

    /**
     * Called at setup and again on every purchase or premium change; each call replaces the click
     * listeners instead of adding new ones.
     */
    private fun bindPurchaseState() {
        if (pack.isAvailable) {
            button_download.text = getString(R.string.store_pack_use)
            button_download.setOnClickListener(::onUseClick)
        } else {
            val price = pack.price
            val itemsCount = resources.getQuantityString(R.plurals.number_of_filters, pack.items.size, pack.items.size)
            if (!price.isBlank()) {
                button_download.text = getString(R.string.store_pack_price_with_description, itemsCount, price)
            } else {
                button_download.text = itemsCount
            }
            button_download.setOnClickListener(::onPurchaseClick)
        }

        button_media.setOnClickListener(::onPickMediaClick)
        if (App.adStore.isPurchased()) {
            premium.setOnClickListener(null)
            premium.hide()
        } else {
            premium.setOnClickListener(::onPremiumClick)
            premium.show()
        }
    }

    private fun onUseClick(view: View) {
        screenTracker?.openFilterPack(pack, null)
    }

    private fun onPurchaseClick(view: View) {
        purchaseInAppDefault(pack.inApp)
    }

    /**
     * Acts as a toggle: when media is set, a press clears it and returns to the image; otherwise
     * it asks the gallery for exactly one video.
     */
    private fun onPickMediaClick(view: View) {
        if (selectedMedia != null) return setSelectedMedia(null)
        galleryLauncher.launch(GalleryActivity.createIntent(requireActivity(), type = MediaType.Video, max = 1))
    }

    private fun onPremiumClick(view: View) {
        screenTracker?.openSubscription(PremiumSource.StorePack.toPackBundle(pack.name))
    }

    /**
     * Center-crops the pack's demo image and loads it into the GPU image view; Glide.with(this)
     * ties the request to this fragment's lifecycle.
     */
    @SuppressLint("SetTextI18n")
    private fun loadDemoImage() {
        val transformation = RequestOptions.bitmapTransform(CenterCrop())
        Glide.with(this)
                .asBitmap()
                .load(pack.demoImage)
                .apply(transformation)
                .into(GPUImageViewTarget(image))
    }

    private fun setupFilterList(pack: FilterPack) {
        // Shows the pack's first filter before any tap; first() throws if the pack has no items.
        applyFilter(pack.items.first())
        val context = requireContext()
        val resource = pack.demoImage
        // Filter.Original comes first, so adapter position 0 is Original and the pack's filters
        // take positions 1 through n.
        val filtersList = listOf(Filter.Original) + pack.items
        val filterListAdapter = FilterListAdapter(context, 1, resource)
        filterListAdapter.setItems(filtersList)
        recycler_view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recycler_view.addItemDecoration(createSpacingDecoration(requireContext()))
        recycler_view.adapter = filterListAdapter
        filterListAdapter.clickListener = { applyFilter(it) }
    }

    /**
     * The wrapped builder goes to the image view, and a second builder() call supplies the video
     * surface.
     */
    private fun applyFilter(filter: Filter) {
        val filterBuilder = filter.builder()
        image.filter = GPUImageFilterWrapper(filterBuilder)
        // Only animated filters need frames driven by the renderer; a null target stops it from
        // updating the image for static ones.
        if (filterBuilder is AnimatedFilter) {
            previewRenderer.setTarget(image)
        } else {
            previewRenderer.setTarget(null)
        }
        surface.filter = filter.builder()
    }

    private fun setSelectedMedia(mediaItem: MediaItem?) {
        // Picking the item that is already shown does nothing; null returns to the placeholder.
        if (selectedMedia != mediaItem) {
            selectedMedia = mediaItem
            if (mediaItem != null) {
                showVideoPreview(mediaItem)
            } else {
                showImagePlaceholder()
            }
        }
    }

    private fun showVideoPreview(mediaItem: MediaItem) {
        surface.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the image's layout space while the video covers it.
        image.visibility = View.INVISIBLE
        // The icon changes to a delete icon because the next press of this button clears the
        // video.
        button_media.setIconResource(R.drawable.ic_music_delete)
        surface.setSource(mediaItem.uri)
    }

    override fun onArgumentsRestored(arguments: Bundle?) {
        super.onArgumentsRestored(arguments)
        toolbar?.title = pack.title
        loadDemoImage()
        setupFilterList(pack)
        bindPurchaseState()
    }

    override fun onPurchasesUpdated() {
        super.onPurchasesUpdated()
        bindPurchaseState()
    }

    override fun onPremiumStatusChanged() {
        super.onPremiumStatusChanged()
        bindPurchaseState()
    }

    override fun onPause() {
        super.onPause()
        previewRenderer.stop()
    }

    override fun onResume() {
        super.onResume()
        previewRenderer.start()
    }

    // No spacing after the last item.
    private class SpacingDecoration(private val firstSpacing: Int,
                                    private val middleSpacing: Int) : RecyclerView.ItemDecoration() {
        /**
         * With Original plus 3 filters, the last index is 3: position 0 gets firstSpacing, 1 and 2
         * get middleSpacing, and 3 gets 0. With a single item the 0 branch matches first, so it
         * still gets firstSpacing.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            val itemCount = (parent.adapter?.itemCount ?: 0) - 1
            when (itemPosition) {
                0 -> outRect.right = firstSpacing
                itemCount -> outRect.right = 0
                else -> outRect.right = middleSpacing
            }
        }
    }
}
