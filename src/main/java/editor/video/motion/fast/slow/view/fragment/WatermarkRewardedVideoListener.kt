/*
 * Handles rewarded-video events for the watermark screen. Closing the ad flags the fragment to go
 * back on its next resume, and a granted reward credits WATERMARK through the fragment's purchase
 * repository. Show failures and clicks are only logged, and the other events do nothing.
 */
package editor.video.motion.fast.slow.view.fragment

import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

import editor.video.motion.fast.slow.core.data.InApps

import mmd.kit.core.Dev

class WatermarkRewardedVideoListener(private val once: OnceClickListener) : RewardedVideoListener {

    override fun onRewardedVideoAdClosed() {
        // The fragment acts on this flag in onResume, not here.
        once.fragment.back = true
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {

    }

    override fun onRewardedVideoAdStarted() {

    }

    override fun onRewardedVideoAdEnded() {

    }

    override fun onRewardedVideoAdRewarded(placement: Placement) {
        once.fragment.purchaseRepository.reward(InApps.WATERMARK)
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
        Dev.e(error)
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {
        placement?.let { Dev.e(placement.rewardName + ' ' + placement.rewardAmount) }
    }

    override fun onRewardedVideoAdOpened() {

    }

}
