/*
 * Shows the project's result as an image or in the player, registers it with the device's media
 * scanner, and wires the share, save, home, edit and premium controls; each share first reports
 * its target to Tracker. The binding lives from onCreateView to onDestroyView. onViewCreated
 * returns early, leaving every button without a handler, when there is no project or no result.
 */
package com.lordevio.ui.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.annotation.Screen
import app.editor.util.ShareHelper.shareMedia
import app.editor.util.ShareHelper.shareToInstagram
import app.editor.util.ShareHelper.shareToTikTok
import app.ui.binding.FragmentSharingBinding
import app.util.scanMedia
import app.util.showToast
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.main.MainBaseFragment
import editor.video.motion.fast.slow.R
import premium.PremiumSource
import java.io.File

/**
 * The result screen: shows the finished video or image and shares or saves it. Back and home lead
 * to the start screen (ContextRouter.onFragmentBack).
 */
@Screen
class SharingFragment : MainBaseFragment() {

    private var binding: FragmentSharingBinding? = null

    override val screenName = "share"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSharingBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val project = project ?: return
        // resultUri wins when both are set; with neither, nothing is shown or wired.
        val uri = project.resultUri ?: project.outputFilePath ?: return
        // The result becomes visible to the device's gallery.
        uri.path?.let { File(it).scanMedia(requireContext()) }
        val binding = binding ?: return
        // For a video, only finalImageResult is hidden, so the player and the play button keep
        // their layout visibility.
        if (project.isImage()) {
            binding.player.hide()
            binding.play.hide()
            binding.finalImageResult.show()
            binding.finalImageResult.setImageURI(uri)
        } else {
            binding.finalImageResult.hide()
            binding.player.setSource(uri)
            binding.play.setOnClickListener { binding.player.togglePlayPause() }
        }
        val text = getString(R.string.tag_name)
        binding.instagram.setOnClickListener {
            Tracker.trackShare(Tracker.ShareTarget.INSTAGRAM)
            requireActivity().shareToInstagram(uri, text)
        }
        binding.tikTok.setOnClickListener {
            Tracker.trackShare(Tracker.ShareTarget.TIKTOK)
            requireActivity().shareToTikTok(uri, text)
        }
        binding.share.setOnClickListener {
            Tracker.trackShare(Tracker.ShareTarget.MORE)
            requireActivity().shareMedia(uri, text)
        }
        binding.save.setOnClickListener {
            Tracker.trackSaveToGallery()
            // Save only records the event and shows the hint; no copy of the file is made here.
            showToast(R.string.action_hint_saved)
        }
        // Home and edit act the same way: both close this screen through the screen tracker, and
        // nothing happens when it is null.
        binding.home.setOnClickListener { screenTracker?.closeScreen(this) }
        binding.edit.setOnClickListener { screenTracker?.closeScreen(this) }
        // The pro banner is offered only to users who still see ads.
        if (App.adStore.shouldShowAds()) {
            binding.premiumBanner.show()
            binding.premiumBanner.setOnClickListener {
                screenTracker?.openSubscription(PremiumSource.Share.toBundle())
            }
        } else {
            binding.premiumBanner.hide()
        }
    }

    override fun onPause() {
        binding?.player?.attachPlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.player?.detachPlayer()
    }

    override fun onDestroyView() {
        // The player is released while the binding still holds it, since the binding is the only
        // reference to it here.
        binding?.player?.release()
        // Later callbacks see null and skip their player calls.
        binding = null
        super.onDestroyView()
    }
}
