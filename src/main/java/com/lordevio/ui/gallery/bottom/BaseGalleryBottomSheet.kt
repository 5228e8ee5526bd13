/*
 * Hooks a bottom sheet's action button and selection list up to a SelectionDelegate and fills the
 * list with selected media. Subclasses supply their views through getViews; the block given to
 * addPreparer routes button clicks, item deletions and range requests to the delegate, and
 * setSelected pushes a new selection into the list.
 */
package com.lordevio.ui.gallery.bottom

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isVisible
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.gallery.entity.MediaItem

abstract class BaseGalleryBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {

    abstract fun getViews(): BottomSheetViews

    /**
     * The listeners read this at each event, so it may be set after they are attached; while it is
     * null, events are dropped.
     */
    var selectedDelegate: SelectionDelegate? = null

    init {
        addPreparer {
            getViews().apply {
                button?.setOnClickListener {
                    selectedDelegate?.onActionClick()
                }

                recyclerView?.apply {
                    chooseAdapter.deleteListener = {
                        selectedDelegate?.onItemClick(it)
                    }
                    // Yields null when no delegate is set.
                    chooseAdapter.moveHandler = { start, endInclusive ->
                        selectedDelegate?.getItemsInRange(start, endInclusive)
                    }
                }
            }
        }
    }

    fun setSelected(list: List<MediaItem>) {
        with(getViews()) {
            recyclerView?.chooseAdapter?.items = list
            // The count hint shows only for two or more items: one selected item hides it, two
            // show it.
            countView?.isVisible = list.size > 1
        }
    }
}
