/*
 * Shows the list of video templates and drives it from TemplateListViewModel. The view model's
 * loading, list and error streams switch the progress view, the adapter contents, and whether the
 * error view or the list is visible. Template clicks go back to the view model. Its item click
 * event copies the current project with that template's processing data and opens the rate dialog
 * through MainActivity's navigator. Every message event shows a generic error toast.
 */
package com.lordevio.ui.video.template.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.annotation.Screen
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData
import app.ui.binding.FragmentVideoTemplatesListBinding
import editor.video.motion.fast.slow.R
import templates.TemplateAdapter
import templates.TemplateListViewModel
import app.util.showToast

@Screen
class VideoTemplatesListFragment : MainBaseFragment() {

    /**
     * Returns the fixed title; the property below is set during construction, so it is ready
     * before any call.
     */
    override fun screenName() = screenTitle

    private val screenTitle = "Video Stories"

    private var binding: FragmentVideoTemplatesListBinding? = null

    private val viewModel by viewModels<TemplateListViewModel>()
    private var adapter: TemplateAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentVideoTemplatesListBinding.inflate(inflater)
        .also { binding = it }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared here, so they are only valid between onCreateView and onDestroyView.
        binding = null; adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null here because onCreateView has just set it.
        val b = binding!!

        with(b.toolbar) {
            setTitle(getString(R.string.video_templates_list_title))
            setTextSize(20f)
        }

        val adapter = TemplateAdapter(requireContext())
        this.adapter = adapter
        b.recycler.adapter = adapter
        adapter.onTemplateClick = { template ->
            viewModel.selectTemplate(template)
        }

        // Retry is handed to the view model; the error view is hidden again only through
        // errorLiveData.
        b.errorView.setRetryListener {
            viewModel.retry()
        }

        with(viewModel) {
            loadingLiveData.observe(viewLifecycleOwner) {
                b.processing.isVisible = it
            }
            templatesLiveData.observe(viewLifecycleOwner) {
                this@VideoTemplatesListFragment.adapter!!.submitTemplates(it)
            }
            errorLiveData.observe(viewLifecycleOwner) {
                // The error view and the recycler are always shown one at a time, never together.
                b.errorView.isVisible = it
                b.recycler.isVisible = !it
            }
            // Requires the host activity to be MainActivity and project to be non-null when a
            // click event arrives.
            itemClickEvent.observe(viewLifecycleOwner) { template ->
                (requireActivity() as MainActivity).navigator
                    .showRateDialog(
                        project!!.copy(
                            templateData = VideoTemplateProcessingData(
                                template
                            )
                        )
                    )
            }
            // The message content is ignored; every message shows the same error string.
            messageEvent.observe(viewLifecycleOwner) {
                this@VideoTemplatesListFragment.showToast(R.string.error)
            }
        }
    }
}
