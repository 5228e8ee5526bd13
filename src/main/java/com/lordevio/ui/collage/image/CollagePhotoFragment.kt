package com.lordevio.ui.collage.image

import android.content.Context
import android.net.Uri
import androidx.core.os.bundleOf
import app.image.GlideImageLoader
import app.lordevio.collage.entity.CollageImageAsset
import app.lordevio.collage.ui.CollageFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Project
import imageloader.ImageLoaderHolder

/**
 * The photo collage editor opened by MainActivity: the picked images come in as assets, and the
 * saved collage image goes to the router, which hands it on to the export screen.
 */
class CollagePhotoFragment : CollageFragment() {

    val project: Project? get() = arguments?.getParcelable(KEY_PROJECT)

    // The collage editor asks the holder for its image loader when its view is created.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ImageLoaderHolder.setLoaderFactory { GlideImageLoader(context.applicationContext) }
    }

    override fun deliverCollage(collage: Uri) {
        val router = (activity as? MainActivity)?.navigator
        if (router != null) router.applyResult(this, collage) else super.deliverCollage(collage)
    }

    companion object {
        private const val KEY_PROJECT = "key_project"

        fun newInstance(images: List<CollageImageAsset>, project: Project?) = CollagePhotoFragment().apply {
            arguments = bundleOf(ITEMS to ArrayList(images), KEY_PROJECT to project)
        }
    }
}
