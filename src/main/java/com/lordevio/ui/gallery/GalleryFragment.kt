/*
 * Gallery screen that supplies BaseGalleryFragment with a view binding, a fragment-scoped
 * GalleryViewModel and one stored callback. The layout binding lives from onCreateView until
 * onDestroyView. On every read, the binding property packs the toolbar, tabs, pager, bottom sheet
 * and background into a new GalleryBinding. Instances come from newInstance, which hands the
 * selection settings to BaseGalleryFragment.create.
 */
package com.lordevio.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.viewModels
import app.annotation.Screen
import app.annotation.TitleRes
import app.ui.binding.GalleryFragmentBinding
import com.lordevio.ui.gallery.base.BaseGalleryFragment
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import viewmodel.GalleryViewModel
import gallery.GalleryBinding

@Screen
@TitleRes(title = R.string.gallery_title)
open class GalleryFragment : BaseGalleryFragment() {

    /**
     * Null outside the view lifecycle, and cleared in onDestroyView so the destroyed views are no
     * longer referenced.
     */
    private var views: GalleryFragmentBinding? = null
    private val model by viewModels<GalleryViewModel>()
    private var callback: (() -> Unit)? = null

    override val onAccept: (() -> Unit)? get() = callback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        views = GalleryFragmentBinding.inflate(inflater)
        return views!!.root
    }

    override fun onDestroyView() {
        views = null
        super.onDestroyView()
    }

    /**
     * Built anew on each access. After onDestroyView, every field it passes is null.
     */
    override val binding get() = GalleryBinding(
        views?.main?.toolbar,
        views?.main?.tabs,
        views?.main?.pager,
        views?.selectedBottomSheet,
        views?.main?.background
    )

    /**
     * Reads and writes the field that onAccept returns, so setting a permission callback also
     * replaces the accept callback.
     */
    override var permissionCallback: (() -> Unit)?
        get() = callback
        set(callback) {
            this.callback = callback
        }

    override val viewModel: GalleryViewModel get() = model

    companion object {

        /**
         * The defaults allow 1 to Integer.MAX_VALUE items, apply no media type filter and use
         * CheckboxMode.None.
         */
        fun newInstance(
            project: Project?,
            mode: CheckboxMode? = CheckboxMode.None,
            type: MediaType? = null,
            minCount: Int = 1,
            maxCount: Int = Integer.MAX_VALUE
        ): MainBaseFragment = BaseGalleryFragment.create(GalleryFragment(), project, mode, type, minCount, maxCount)
    }
}
