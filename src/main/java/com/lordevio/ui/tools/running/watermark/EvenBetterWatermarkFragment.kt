/*
 * Plays a preview of the current project, with its saved filters, tracks and move properties,
 * under a moving watermark. It also offers ways to drop that watermark: a discounted in-app
 * purchase, the purchase screen, or a rewarded ad when any ad unit is active. setupPlayer runs
 * from onViewCreated, and the player's position listener is added in onResume and removed in
 * onPause. A completed discount purchase and an earned reward both go through disableWatermark,
 * which clears the project's watermark flag and then passes the tools data to
 * screenTracker.applyResult.
 */
package com.lordevio.ui.tools.running.watermark

import android.os.Bundle
import android.view.View
import app.ads.AdManager
import app.ads.AdUnitIds
import app.annotation.LayoutRes
import app.annotation.Screen
import app.billing.PurchaseCatalog
import app.edit.player.VolumeHandler
import app.player.render.createFilterChain
import app.player.render.filterMoveProperties
import app.player.render.filterTrackProperties
import app.price.PriceFormatter
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import android.widget.ImageView
import android.widget.TextView
import com.lordevio.ui.edit.player.CanvasPlayerView
import com.lordevio.ui.edit.player.EPlayer
import com.lordevio.ui.tools.editor.EditorView
import com.lordevio.ui.main.MainBaseFragment
import editor.video.motion.fast.slow.R
import premium.WatermarkDialogVariant

@Screen
@LayoutRes(layout = R.layout.v2_layout_watermark_better)
class EvenBetterWatermarkFragment : MainBaseFragment(), VolumeHandler.VolumeListener {

    override val screenName: String = "watermark even better without"

    // The views of v2_layout_watermark_better
    private val canvasPlayer get() = requireView().findViewById<CanvasPlayerView>(R.id.canvasPlayer)!!
    /**
     * Each getter looks its view up again on every access through requireView, so these may only
     * be read while the fragment has a view; outside that window requireView throws.
     */
    private val editorTouches get() = requireView().findViewById<EditorView>(R.id.editorTouches)!!
    private val runningWatermark get() = requireView().findViewById<RunningWatermarkView>(R.id.runningWatermark)!!
    private val removeWatermarkButton get() = requireView().findViewById<TextView>(R.id.removeWatermarkButton)!!
    private val purchaseText get() = requireView().findViewById<TextView>(R.id.purchaseText)!!
    private val purchaseIcon get() = requireView().findViewById<ImageView>(R.id.purchaseIcon)!!
    private val rewardButton get() = requireView().findViewById<TextView>(R.id.rewardButton)!!

    override fun onDestroyView() {
        // The player is released before super.onDestroyView so that canvasPlayer can still be
        // resolved through requireView.
        canvasPlayer.release()
        super.onDestroyView()
    }

    override fun onPause() {
        // Pairs with the addListener call in onResume, so this fragment is registered with the
        // position controller only while resumed.
        canvasPlayer.player.positionController.removeListener(this)
        canvasPlayer.attachPlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        canvasPlayer.player.positionController.addListener(this)
        canvasPlayer.detachPlayer()
    }

    override fun onVolumeChanged(volume: Float) {
        // The incoming value is used as a playback position: it sets the filter time and, when the
        // progress controller holds tracks and offTogglePlay is false, the tracks are applied at
        // that position. Nothing happens until the player reports ready.
        if (canvasPlayer.player.isReady) {
            canvasPlayer.setFilterTime(volume)
            if (canvasPlayer.player.progressController.hasTracks) {
                if (!canvasPlayer.offTogglePlay) {
                    canvasPlayer.player.progressController.applyAtPosition(
                        position = volume,
                        videoPlayer = canvasPlayer.player
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayer()
        // The label carries the discount SKU's price, the same SKU that showPurchaseDialog buys
        // and onPurchaseCompleted checks.
        removeWatermarkButton.text = PriceFormatter.formatPrice(
            getString(R.string.watermark_alert_button_yes),
            PurchaseCatalog.discountSku,
            R.color.white_alpha_80
        )
        runningWatermark.onCLickListener = ::onWatermarkRowClick
        purchaseText.setOnClickListener(::onPurchaseTextClick)
        purchaseIcon.setOnClickListener(::onPurchaseIconClick)
        removeWatermarkButton.setOnClickListener(::onRemoveWatermarkClick)
        // The reward button appears only when some ad unit is active; otherwise it is gone and
        // gets no click listener.
        if (AdUnitIds.isAnyActive) {
            rewardButton.show()
            rewardButton.setOnClickListener(::onRewardClick)
        } else {
            rewardButton.gone()
        }
    }

    override fun onPurchaseCompleted(sku: String) {
        super.onPurchaseCompleted(sku)
        // Only purchases of the discount SKU remove the watermark; any other SKU goes through the
        // base handling alone.
        if (PurchaseCatalog.discountSku.containsSku(sku)) disableWatermark()
    }

    private fun onWatermarkRowClick() {
        trackRemoveWatermarkClick()
    }

    private fun onPurchaseTextClick(view: View) {
        openPurchaseScreen()
    }

    private fun onPurchaseIconClick(view: View) {
        openPurchaseScreen()
    }

    private fun onRemoveWatermarkClick(view: View) {
        trackRemoveWatermarkClick()
    }

    private fun onRewardClick(view: View) {
        showRewardedAd()
    }

    private fun setupPlayer() {
        // Both project and its composite must be non-null here, or the double-bang throws.
        // toolsData is optional, and when it is absent the player gets no filter, no tracks and no
        // volume setting.
        val composite = project!!.composite!!
        canvasPlayer.setSource(composite)

        project!!.toolsData?.let { toolsData ->
            canvasPlayer.player.setVolume(if (toolsData.mute) 0f else 1f)
            val properties = toolsData.getAllProperties()

            // The filter chain is built against the composite's total duration and the player's
            // current position in milliseconds.
            canvasPlayer.setFilter(
                properties.createFilterChain(
                    composite.totalDuration,
                    canvasPlayer.currentMs
                )
            )
            canvasPlayer.player.progressController.setTracks(properties.filterTrackProperties())
            editorTouches.setProperties(properties.filterMoveProperties())
        }

        canvasPlayer.endListener = {
            if (canvasPlayer.player.state == EPlayer.PlaybackState.ENDED) {
                canvasPlayer.replay()
            }
        }

        canvasPlayer.play()
    }

    private fun trackRemoveWatermarkClick() {
        Tracker.trackWatermarkEvenBetterBuy(Tracker.WatermarkButton.REMOVE_WATERMARK)
        showPurchaseDialog()
    }

    // Once a rewarded ad is ready it is shown; watching it removes the watermark.
    private fun showRewardedAd() {
        // The reward flow waits until an ad is ready, and by then the fragment may have lost its
        // activity. activity is therefore checked again, and nothing is shown if it is null. On
        // reward, the purchase layer is told and the watermark is removed.
        AdManager.instance.addRewardedReadyListener(requireActivity()) {
            activity?.let {
                AdManager.instance.showRewarded(it) {
                    App.purchases().onRewardEarned()
                    disableWatermark()
                }
            }
        }
    }

    private fun showPurchaseDialog() {
        closeReason = WatermarkDialogVariant.DialogWithoutWatermarkEvenBetter
        purchaseInAppDefault(PurchaseCatalog.discountSku)
    }

    private fun openPurchaseScreen() {
        // When screenTracker is null nothing happens; otherwise it gets this fragment and the
        // project's tools data, which may itself be null.
        screenTracker?.applyResult(this, project!!.toolsData)
    }

    private fun disableWatermark() {
        // Requires project and toolsData to be present. The flag is cleared before
        // openPurchaseScreen, so the tools data it hands on already has watermark set to false.
        val toolsData = project!!.toolsData!!
        toolsData.watermark = false
        openPurchaseScreen()
    }
}
