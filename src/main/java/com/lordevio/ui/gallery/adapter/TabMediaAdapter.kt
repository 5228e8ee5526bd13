/*
 * Provides a fixed two pages, video at position 0 and photo at position 1, each a
 * GalleryRecyclerView that shares one SelectManager in MultiCheckNum mode, so picks from both tabs
 * share one numbered order. Each page is inflated with extra bottom padding. On bind it loads its
 * media type and restores its scroll state from the constructor Bundle. saveState writes the
 * current scroll states back under the companion keys, which a later adapter built with that
 * Bundle reads.
 */
package com.lordevio.ui.gallery.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.dimenInt
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import editor.video.motion.fast.slow.R

class TabMediaAdapter(context: Context,
                      private val selectManager: SelectManager,
                      val state: Bundle?)
    : RecyclerView.Adapter<TabMediaAdapter.GalleryRecyclerHolder>() {

    /**
     * If normal were 16 px and the button height 48 px, the padding would be 16 * 2 + 48 = 80 px.
     */
    private val paddingBottom = dimenInt(context, R.dimen.normal) * 2 +
            dimenInt(context, R.dimen.edit_collage_button_height)

    /**
     * Both stay null until that page is bound, and saveState then stores null for it.
     */
    var recyclerPhoto: GalleryRecyclerView? = null
    var recyclerVideo: GalleryRecyclerView? = null

    override fun onBindViewHolder(holder: GalleryRecyclerHolder, position: Int) = with(holder.itemView) {
        // Any position other than 0 is treated as the photo page.
        if (position == 0) {
            recyclerVideo = findViewById(R.id.recycler)
            findViewById<GalleryRecyclerView>(R.id.recycler).loadGallery(MediaType.Video, Mode.MultiCheckNum, selectManager, state)
            findViewById<GalleryRecyclerView>(R.id.recycler).setState(state?.getParcelable(KEY_STATE_SCROLL_VIDEO))
        } else {
            recyclerPhoto = findViewById(R.id.recycler)
            findViewById<GalleryRecyclerView>(R.id.recycler).loadGallery(MediaType.Image, Mode.MultiCheckNum, selectManager, state)
            findViewById<GalleryRecyclerView>(R.id.recycler).setState(state?.getParcelable(KEY_STATE_SCROLL_PHOTO))
        }
    }

    override fun getItemCount() = 2

    private val inflater = LayoutInflater.from(context)!!
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryRecyclerHolder {
        return GalleryRecyclerHolder(inflater.inflate(R.layout.collage_gallery_recycler, parent, false)
                .apply {
                    // The layout root must be a GalleryRecyclerView, or this cast throws.
                    this as GalleryRecyclerView
                    setBottomPadding(paddingBottom)
                })
    }

    class GalleryRecyclerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Writes under the same keys that onBindViewHolder reads from state.
     */
    fun saveState(bundle: Bundle) {
        bundle.putParcelable(KEY_STATE_SCROLL_VIDEO, recyclerVideo?.state)
        bundle.putParcelable(KEY_STATE_SCROLL_PHOTO, recyclerPhoto?.state)
    }

    companion object {
        const val KEY_STATE_SCROLL_VIDEO = "state_scroll_video"
        const val KEY_STATE_SCROLL_PHOTO = "state_scroll_photo"
    }
}
