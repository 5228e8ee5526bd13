/*
 * Shows the progress of a processing job and sends the user to the next screen when it ends. Each
 * time the view is created it fills in a reminder text and a GIF. On first creation only, for
 * longer sources in ad-enabled builds, it registers an interstitial listener that shows the ad as
 * soon as it loads. onSuccess and onError both remove that listener before routing, and onDestroy
 * removes it too, so no ad callback reaches a screen that has moved on. The next screen depends on
 * the effect in info and on the build flavor.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.core.extensions.addContent
import editor.video.motion.fast.slow.core.extensions.toHtml
import editor.video.motion.fast.slow.core.extensions.toast
import editor.video.motion.fast.slow.core.utils.DurationUtils
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.core.utils.GifUtils
import editor.video.motion.fast.slow.core.utils.ResourcesUtils
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.router.MainRouter

import java.io.File

import mmd.kit.core.Dev

import pl.droidsonroids.gif.GifImageView

@Layout(layout = R.layout.fragment_processing)
@Title(title = R.string.title_processing)
@Back
class ProcessingFragment : ExecuteFragment {

    private val TAG: String = ProcessingFragment::class.java.simpleName

    constructor()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    /**
     * Failure path: untrack the ad, record the failure, show the message, then go back to tools in
     * the Vivi flavor (which needs a non-null info) or to the effect chooser otherwise.
     */
    override fun onError(errorMsg: Int) {
        IronSource.removeInterstitialListener()
        Tracker.processFail(info)
        toast(errorMsg)
        if (Flavor.isVivi()) {
            router?.openTools(info!!)
        } else {
            router?.openChooseEffect()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onProgress(progress: Int, part: Int, countParts: Int) {
        // DurationUtils merges the current part's progress with the part index and part count into
        // one overall value.
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.progress =
                DurationUtils.getCombiningProgress(progress, part, countParts)
        // The label reads the value back from the bar instead of recomputing it, so it shows the
        // same number the bar holds after ProgressBar clamps it to its range.
        view!!.findViewById<TextView>(R.id.textProgress)?.text =
                resources.getString(R.string.title_processing) + ": " + view!!.findViewById<ProgressBar>(R.id.progressBar).progress + "%"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRemindText()
        setRandGif()
        // Runs only on first creation, so a restored fragment does not register and load a second
        // interstitial.
        if (savedInstanceState == null) {
            // Ads are shown only when the source's Media.duration exceeds 3000 and Flavor.hasAds()
            // is true.
            if (Media.duration(info?.source) > 3000L && Flavor.hasAds()) {
                IronSource.setInterstitialListener(object : InterstitialListener {
                    override fun onInterstitialAdReady() {
                        // The ad is shown the moment it is ready; none of the other callbacks do
                        // anything.
                        IronSource.showInterstitial()
                    }

                    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {

                    }

                    override fun onInterstitialAdOpened() {

                    }

                    override fun onInterstitialAdClosed() {

                    }

                    override fun onInterstitialAdShowSucceeded() {

                    }

                    override fun onInterstitialAdShowFailed(error: IronSourceError?) {

                    }

                    override fun onInterstitialAdClicked() {

                    }

                })
                // Loading starts after the listener is set, so the ready callback has a receiver.
                IronSource.loadInterstitial()
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before teardown so the SDK stops calling into this fragment.
        IronSource.removeInterstitialListener()
        super.onDestroy()
    }

    private fun setRemindText() {
        // Skipped when the fragment has no context; info must be non-null because its effect
        // selects the reminder tags.
        context?.let {
            val text =
                    resources.getString(R.string.processing_remind) + ResourcesUtils.getRemindTags(
                            it, info!!.effect
                    )
            // The combined string is parsed as HTML and set as spannable text.
            view!!.findViewById<TextView>(R.id.textRemind)?.setText(text.toHtml(), TextView.BufferType.SPANNABLE)
        }
    }

    private fun setRandGif() {
        // The drawable comes from GifUtils.gif() and is set again on every view creation.
        view!!.findViewById<GifImageView>(R.id.gifImage)?.setImageResource(GifUtils.gif())
    }

    override fun onSuccess(output: String?) {
        Log.e(TAG, "onSuccess: $output")
        IronSource.removeInterstitialListener()
        // These four effects produce an intermediate file that is edited further, not a final
        // result.
        if (info!!.effect == ActionType.Reverse
                || info!!.effect == ActionType.Fast
                || info!!.effect == ActionType.Slow
                || info!!.effect == ActionType.StopMotion) {
            // The first-stage completion is tracked before routing; output must be non-null on
            // this branch.
            Tracker.processSuccessCompleteFirst(info)
            if (info!!.effect == ActionType.StopMotion) {
                // StopMotion returns to editing as a Fast pass on the new file, with StopMotion
                // recorded in effectAfter.
                router?.openEdit(info!!.copy(
                        updated = Uri.fromFile(File(output!!)),
                        effectAfter = ActionType.StopMotion,
                        effect = ActionType.Fast
                ))
            } else {
                router?.openTools(info!!.copy(updated = Uri.fromFile(File(output!!))))
            }
        } else if (output != null) {
            // Final result: the output is registered, the temporary tools file is deleted unless
            // saveOriginal is set, and the completed screen receives the output as its result Uri.
            addContent(output)
            info?.tempTools?.let {
                if (!info!!.saveOriginal) {
                    FileUtils.deleteFile(it.path)
                }
            }
            router?.openCompleted(info!!.copy(result = Uri.fromFile(File(output))))
        } else {
            // A null output for a final effect counts as a failure and routes like onError, but
            // without a toast.
            Tracker.processFail(info)
            Dev.e("FFmpeg is onSuccess: output is null")
            if (Flavor.isVivi()) {
                router?.openTools(info!!)
            } else {
                router?.openChooseEffect()
            }
        }
    }
}
