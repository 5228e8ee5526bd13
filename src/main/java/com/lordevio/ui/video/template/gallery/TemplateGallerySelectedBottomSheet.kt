/*
 * A selection bottom sheet for the template gallery that inflates its own layout and hands the
 * base class its done button, list and hint view. setHint and setSelectLeftString change text only
 * after inflateLayout has set the binding; before that they do nothing.
 */
package com.lordevio.ui.video.template.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.binding.GalleryTemplateSelectedBottomsheetBinding
import com.lordevio.ui.gallery.bottom.BaseGalleryBottomSheet
import com.lordevio.ui.gallery.bottom.BottomSheetViews
import editor.video.motion.fast.slow.R

class TemplateGallerySelectedBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseGalleryBottomSheet(context, attrs, defStyleAttr) {


    override var inflateViewLayout: Int = R.layout.gallery_template_selected_bottomsheet

    var binding: GalleryTemplateSelectedBottomsheetBinding? = null

    /**
     * The hint view doubles as the count view passed to the base class.
     */
    override fun getViews(): BottomSheetViews {
            return BottomSheetViews(button = binding?.actionDone?.toolbar,
                recyclerView = binding?.chooseRecycler,
                countView = binding?.hint)
        }

    fun setHint(value:String){
        binding?.hint?.text = value
    }

    override fun inflateLayout() {
        binding = GalleryTemplateSelectedBottomsheetBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setSelectLeftString(left:String){
        binding?.itemsLeft?.text = left
    }
}
