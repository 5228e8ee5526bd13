/*
 * Shows one video template and lets the user apply it. onCreateView stores the view binding, and
 * onDestroy clears it. onViewCreated builds a TemplateDetailsViewModel from the router project,
 * forwards toolbar, player, retry and apply events to it, and renders its LiveData into the
 * binding. onResume registers the fragment with the player's position controller, and onPause
 * removes it, so onVolumeChanged updates the timer bar and ticks the view model only while the
 * fragment is resumed.
 */
package com.lordevio.ui.video.template.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.annotation.Screen
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Project
import app.ui.binding.FragmentVideoTemplateDetailsBinding
import editor.video.motion.fast.slow.R
import app.edit.player.VolumeHandler
import app.util.showToast
import app.util.secondsToMillis
import viewmodel.TemplateDetailsViewModel
import viewmodel.ViewModelFactory

@Screen
class VideoTemplateDetailsFragment : MainBaseFragment(), VolumeHandler.VolumeListener {

    private val screenTitle = "Video Template Details"

    override fun screenName() = screenTitle

    /**
     * Non-null only between onCreateView and onDestroy, and every binding!! in this class relies
     * on being called inside that window.
     */
    private var binding: FragmentVideoTemplateDetailsBinding? = null

    private lateinit var viewModel: TemplateDetailsViewModel

    /**
     * Stores the binding before returning its root so that onViewCreated, onResume and onPause can
     * reach it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FragmentVideoTemplateDetailsBinding.inflate(inflater).also { binding = it }.root

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        // Mirrors onResume by removing the listener added there, so no position callbacks reach
        // the fragment while it is paused.
        with(binding!!) {
            player.attachPlayer()
            player.player.positionController.removeListener(this@VideoTemplateDetailsFragment)
            super.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        with(binding!!) {
            // Registers this fragment as the VolumeListener, and its callbacks arrive in
            // onVolumeChanged.
            player.player.positionController.addListener(this@VideoTemplateDetailsFragment)
            player.detachPlayer()
        }
    }

    override fun onVolumeChanged(volume: Float) {
        with(binding!!) {
            // Callbacks are ignored while the player is not playing.
            if (player.player.isPlaying) {
                val millisecondsAmount = volume.secondsToMillis()
                // This is a programmatic change, so ProgressSeekListener sees fromUser false and
                // does not seek the player.
                videoTimerSeekBar.progress = millisecondsAmount.toInt()
                viewModel.onPlaybackTick()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the base fragment holds no project, which makes a project a precondition for
        // opening this screen.
        val project = project!!
        viewModel = ViewModelFactory(project)
            .create(TemplateDetailsViewModel::class.java)

        with(binding!!) {
            // The toolbar's back press goes to the view model, which answers through backEvent
            // instead of leaving the screen directly.
            toolbar.backListener = object : LazyToolbar.BackListener {
                override fun onBack() {
                    viewModel.onBack()
                }
            }
            // The seek listener gets the same binding, so it acts on this fragment's player and
            // seek bar.
            videoTimerSeekBar.setOnSeekBarChangeListener(ProgressSeekListener(this@with))
            player.errorListener = { viewModel.onError(it) }
            errorView.setRetryListener { viewModel.onRetry() }
            videoTemplateDetailsApply.setOnClickListener { onActionClicked(it) }

            // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
            // and are registered again on the next onViewCreated.
            viewModel.isLoading.observe(viewLifecycleOwner) { isLoading -> bindProcessing(this@with, isLoading) }
            viewModel.source.observe(viewLifecycleOwner) { source -> bindSource(this@with, source) }
            viewModel.itemsCount.observe(viewLifecycleOwner) { text -> bindItemsCount(this@with, text) }
            viewModel.title.observe(viewLifecycleOwner) { title -> bindTitle(this@with, title) }
            viewModel.projectChanged.observe(viewLifecycleOwner) { project -> onProjectChanged(project) }
            viewModel.isError.observe(viewLifecycleOwner) { isError -> bindError(this@with, isError) }
            // The event's value is ignored, and each emission shows one error toast.
            viewModel.errorEvent.observe(viewLifecycleOwner) { showError() }
            // Back navigation is handed to screenTracker, and nothing happens when it is null.
            viewModel.backEvent.observe(viewLifecycleOwner) { screenTracker?.onFragmentBack(this@VideoTemplateDetailsFragment) }
        }
    }

    private fun bindProcessing(binding: FragmentVideoTemplateDetailsBinding, isLoading: Boolean) {
        binding.processing.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun bindSource(binding: FragmentVideoTemplateDetailsBinding, source: String) {
        // Each emitted source replaces the player's current source and starts playback at once.
        binding.player.setSource(source)
        binding.player.player.play()
        binding.player.player.setRepeatMode(2)
    }

    private fun bindItemsCount(binding: FragmentVideoTemplateDetailsBinding, text: String) {
        binding.videoTemplateDetailsItemsCount.text = text
    }

    private fun bindTitle(binding: FragmentVideoTemplateDetailsBinding, title: String) {
        binding.videoTemplateDetailsTitle.text = title
    }

    private fun onProjectChanged(project: Project) {
        screenTracker?.onProjectChanged(project)
    }

    private fun bindError(binding: FragmentVideoTemplateDetailsBinding, isError: Boolean) {
        binding.errorView.visibility = if (isError) View.VISIBLE else View.GONE
    }

    /**
     * The tap goes through the base fragment's postDebouncedAction, and the clicked view itself is
     * never read.
     */
    private fun onActionClicked(view: View) = postDebouncedAction {
        viewModel.onApply()
    }

    private fun showError() {
        this.showToast(R.string.error)
    }
}
