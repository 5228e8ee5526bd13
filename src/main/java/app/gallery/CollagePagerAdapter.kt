/*
 * Backs a pager with one or two gallery grids, one for video and one for images, each a
 * GalleryRecyclerView wired to the shared view model. New pages get the last computed paddings.
 * updateLayout recomputes those paddings from the toolbar and tabs, pushes them to the pages
 * already bound and, when the toolbar is inset, recomputes them on every insets pass. Bound
 * recyclers are kept in videoRecycler and photoRecycler so that saveState can write their scroll
 * state. onBindViewHolder reads that state back from the savedState bundle given at construction,
 * using the same keys.
 */
package app.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionRounded
import app.util.getToolbarInset
import com.lordevio.ui.common.widget.tabs.TabsView
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import editor.video.motion.fast.slow.R
import viewmodel.BaseViewModel

class CollagePagerAdapter(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: BaseViewModel,
    val savedState: Bundle?
) : RecyclerView.Adapter<CollagePagerAdapter.PageViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * paddingStart holds the toolbar-and-tabs space and paddingTop holds the bottom-strip space.
     * Both stay 0 until updateLayout runs, so pages created earlier start with no padding.
     */
    private var paddingStart = 0
    private var paddingTop = 0
    var videoRecycler: GalleryRecyclerView? = null
    var photoRecycler: GalleryRecyclerView? = null

    /**
     * A set mediaType means a single page. Null means two pages, video first and image second.
     */
    override fun getItemCount(): Int {
        return if (viewModel.mediaType != null) 1 else 2
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val root = holder.itemView
        // With mediaType null, page 0 is video and page 1 is image. With mediaType Image, the only
        // page is image. With mediaType Video, the only page is video.
        if (position == 0 && viewModel.mediaType != MediaType.Image) {
            root.findViewById<GalleryRecyclerView>(R.id.recycler).let { videoRecycler = it }
            root.findViewById<GalleryRecyclerView>(R.id.recycler)
                .setup(lifecycleOwner, viewModel, MediaType.Video)
            // Every bind restores from the construction-time bundle, not from later saveState
            // calls.
            root.findViewById<GalleryRecyclerView>(R.id.recycler)
                .restoreState(savedState?.getParcelable("state_scroll_video"))
        } else {
            root.findViewById<GalleryRecyclerView>(R.id.recycler).let { photoRecycler = it }
            root.findViewById<GalleryRecyclerView>(R.id.recycler)
                .setup(lifecycleOwner, viewModel, MediaType.Image)
            root.findViewById<GalleryRecyclerView>(R.id.recycler)
                .restoreState(savedState?.getParcelable("state_scroll_photo"))
        }
    }

    class PageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(
            (inflater.inflate(R.layout.collage_gallery_recycler, parent, false) as GalleryRecyclerView).apply {
                updatePaddings(paddingStart, paddingTop)
            }
        )
    }

    /**
     * Worked example: with toolbarInset 56, lineSpace 16, a choose strip of 80, visible tabs of 48
     * and a horizontal space of 12, bottomSpace is 56+16+16+80 = 168 and tabsSpace is 56+48+16+12
     * = 132.
     */
    fun updateLayout(toolbar: LazyToolbar, tabs: TabsView) {
        val context = toolbar.context
        val lineSpace = context.getDimensionRounded(R.dimen.normal)
        val horizontalSpace = context.getDimensionRounded(R.dimen.gallery_padding)
        val toolbarInset = getToolbarInset(context)
        val bottomSpace =
            toolbarInset + lineSpace + lineSpace + context.getDimensionRounded(R.dimen.bottom_choose_recycler_height)
        // Gone tabs drop both the tabs height and one lineSpace, leaving toolbarInset plus
        // horizontalSpace.
        val tabsSpace = toolbarInset + (if (tabs.visibility != View.GONE) {
            context.getDimensionRounded(R.dimen.tabs_height) + lineSpace
        } else 0) + horizontalSpace
        paddingStart = tabsSpace
        paddingTop = bottomSpace
        // Each call adds the system insets to the fixed base values, so repeated inset passes do
        // not accumulate. The insets are returned unconsumed.
        val paddingApply = { view: View, insets: WindowInsetsCompat ->
            paddingStart = tabsSpace + insets.systemWindowInsetTop
            paddingTop = bottomSpace + insets.systemWindowInsetBottom
            photoRecycler?.updatePaddings(paddingStart, paddingTop)
            videoRecycler?.updatePaddings(paddingStart, paddingTop)
            insets
        }
        when {
            // In the inset case nothing is pushed right away. The recyclers only get new paddings
            // when insets are next sent to the tabs view.
            toolbar.isInset() -> ViewCompat.setOnApplyWindowInsetsListener(tabs, paddingApply)
            else -> {
                photoRecycler?.updatePaddings(paddingStart, paddingTop)
                videoRecycler?.updatePaddings(paddingStart, paddingTop)
            }
        }
    }

    /**
     * A page that was never bound stores null under its key.
     */
    fun saveState(bundle: Bundle) {
        bundle.putParcelable("state_scroll_video", videoRecycler?.saveState)
        bundle.putParcelable("state_scroll_photo", photoRecycler?.saveState)
    }

}
