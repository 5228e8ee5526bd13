/*
 * A concrete gallery bottom sheet backed by a view binding. inflateLayout inflates the layout into
 * this view and keeps the binding, and getViews maps the done toolbar, choose list and hint into
 * BottomSheetViews.
 */
package com.lordevio.ui.gallery.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.binding.GallerySelectedBottomsheetBinding
import editor.video.motion.fast.slow.R

class GallerySelectedBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGalleryBottomSheet(context, attrs, defStyleAttr) {

    var binding: GallerySelectedBottomsheetBinding? = null

    override var inflateViewLayout: Int = R.layout.gallery_selected_bottomsheet

    override fun inflateLayout() {
        binding = GallerySelectedBottomsheetBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Builds a new holder on every call, and every entry is null until inflateLayout has run.
     */
    override fun getViews() = BottomSheetViews(
        binding?.actionDone?.toolbar,
        binding?.chooseRecycler,
        binding?.hint
    )

}
