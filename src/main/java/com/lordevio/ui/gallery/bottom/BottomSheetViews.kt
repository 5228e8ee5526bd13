/*
 * Holds the optional action button, selection list and count view; null entries are skipped
 * through safe calls.
 */
package com.lordevio.ui.gallery.bottom

import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.gallery.widget.GalleryChooseRecyclerView

class BottomSheetViews(
    val button: CircleActionButton?,
    val recyclerView: GalleryChooseRecyclerView?,
    val countView: AppCompatTextView?
)
