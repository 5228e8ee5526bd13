/*
 * A gallery screen built on BaseGalleryFragment that selects media for the project's video
 * template. It inflates its own layout and exposes the parts through GalleryBinding. In
 * bindSelection it feeds the view model's title text, and a hint chosen by the template's media
 * kind, into the template bottom sheet. restoreArguments hands the project to the view model, so a
 * project must be present by then.
 */
package com.lordevio.ui.video.template.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.annotation.Screen
import app.ui.binding.GalleryTemplateFragmentBinding
import com.lordevio.ui.gallery.base.BaseGalleryFragment
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Project
import com.lordevio.ui.video.template.domain.TemplateMediaKind
import viewmodel.BaseViewModel
import gallery.GalleryBinding

@Screen
class TemplateGalleryFragment : BaseGalleryFragment() {

    private var views: GalleryTemplateFragmentBinding? = null

    private val model: TemplateGalleryViewModel by viewModels()

    override val viewModel: TemplateGalleryViewModel get() = model

    /**
     * Built fresh on each read from the current views, so every field is null before onCreateView
     * and after onDestroyView.
     */
    override val binding: GalleryBinding
        get() {
            return GalleryBinding(
                toolbar = views?.main?.toolbar,
                tabs = views?.main?.tabs,
                pager = views?.main?.pager,
                bottomSheet = views?.selectedBottomSheet,
                background = views?.main?.background,
            )
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        views = GalleryTemplateFragmentBinding.inflate(inflater)
        return views!!.root
    }

    override fun onDestroyView() {
        // Dropping the binding here releases the view hierarchy while the fragment object itself
        // may outlive it.
        views = null
        super.onDestroyView()
    }


    override fun bindSelection(viewModel: BaseViewModel, binding: GalleryBinding) {
        super.bindSelection(viewModel, binding)
        val templateViewModel = viewModel as TemplateGalleryViewModel

        // The cast assumes selectedBottomSheet is a TemplateGallerySelectedBottomSheet; if it is
        // another type or null, this throws.
        val bottomSheet = binding.bottomSheet as TemplateGallerySelectedBottomSheet
        templateViewModel.titleLiveData.observe(viewLifecycleOwner) { title ->
            bottomSheet.runWhenInflated {
                bottomSheet.setSelectLeftString(title)
            }
        }

        (project?.templateData?.videoTemplate)?.let { videoTemplate ->
            bottomSheet.addPreparer {
                // OnlyPhoto templates get the photo-specific hint string; PhotoAndVideo and
                // OnlyVideo share the general one.
                if (videoTemplate.mediaType == TemplateMediaKind.OnlyPhoto) {
                    bottomSheet.setHint(getString(editor.video.motion.fast.slow.R.string.video_template_photo_gallery_change_order))
                } else bottomSheet.setHint(getString(editor.video.motion.fast.slow.R.string.video_template_gallery_change_order))
            }
        }
    }

    override fun restoreArguments(model: BaseViewModel, arguments: Bundle?) {
        super.restoreArguments(model, arguments)
        val templateViewModel = model as TemplateGalleryViewModel
        // Throws if no project was restored from the arguments.
        templateViewModel.project = project!!

    }

    companion object {
        fun newInstance(
            project: Project?,
            checkboxMode: CheckboxMode?,
            initialFilter: MediaType?,
            minSelected: Int,
            maxSelected: Int,
        ): MainBaseFragment {
            val instance = TemplateGalleryFragment()
            return BaseGalleryFragment.create(instance, project, checkboxMode, initialFilter, minSelected, maxSelected)

        }
    }


}
