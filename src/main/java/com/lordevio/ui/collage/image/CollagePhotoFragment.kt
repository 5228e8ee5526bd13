package com.lordevio.ui.collage.image

import android.net.Uri
import androidx.core.os.bundleOf
import app.lordevio.collage.entity.CollageImageAsset
import app.lordevio.collage.ui.CollageFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Project

/**
 * The photo collage editor opened by MainActivity: the picked images come in as assets, and the
 * saved collage image goes to the router, which hands it on to the export screen.
 */
class CollagePhotoFragment : CollageFragment() {

    val project: Project? get() = arguments?.getParcelable(KEY_PROJECT)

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
