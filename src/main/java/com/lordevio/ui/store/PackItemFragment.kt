/*
 * Shows one page of a pack pager. On view creation it loads the pack by id and gets its items
 * under the filter from the arguments. It then fills in the title and a rounded, center-cropped
 * preview for the item at its page number. Create it through newInstance so that those arguments
 * exist.
 */
package com.lordevio.ui.store

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.data.entities.PackModel
import com.lordevio.core.utils.ResourcesUtils
import com.lordevio.ui.App
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.extensions.dimenInt

import editor.video.motion.fast.slow.R

@Layout(layout = R.layout.item_pager_pack)
class PackItemFragment: BasePackFragment() {

    /**
     * Assigned in onViewCreated, so reading it before then throws.
     */
    lateinit var pack: PackModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pack = App.storeRepository().getPack(packId)

        arguments?.let { b ->
            val items = App.storeRepository().getItemsFromItem(pack, filter)
            // Each page shows the item at its own position in the pack
            val index = b.getInt(ARGUMENT_PAGE_NUMBER)
            // The page number must be a valid index into items, or this lookup throws.
            view.findViewById<TextView>(R.id.title)?.text = items[index].title()
            // The preview is resolved from the lowercased item key and the "preview_" argument.
            // The main background color is shown as a placeholder while it loads.
            Glide.with(requireContext())
                    .load(ResourcesUtils.id(requireContext(), items[index].key().toLowerCase(), "preview_"))
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(dimenInt(requireContext(), R.dimen.big)))
                    ).placeholder(R.color.main_back))
                    .into(view.findViewById<ImageView>(R.id.preview))
        }
    }

    companion object {

        const val ARGUMENT_PAGE_NUMBER: String = "arg_page_number"

        /**
         * The item key is not set here, so itemKey reads as empty in fragments built this way.
         */
        fun newInstance(page: Int, packId: String, bundle: Bundle?): PackItemFragment {
            val pageFragment = PackItemFragment()
            val arguments = Bundle()
            arguments.putString(KEY_PACK_ID, packId)
            arguments.putBundle("tracker_data", bundle)
            arguments.putInt(ARGUMENT_PAGE_NUMBER, page)
            pageFragment.arguments = arguments
            return pageFragment
        }

    }
}
