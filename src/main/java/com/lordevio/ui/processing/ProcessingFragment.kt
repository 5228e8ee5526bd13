/*
 * Shows the user a progress screen while the presenter runs the project's command, and handles its
 * ProcessingView callbacks. Progress updates the bar. A codec shutdown swaps the view to a retry
 * state, any other error shows a toast and calls screenTracker, and success hands the save path to
 * screenTracker. Back press opens a WarningDialog whose confirm cancels through screenTracker. The
 * view binding lives only between onCreateView and onDestroyView, so every callback reaches it
 * through safe calls.
 */
package com.lordevio.ui.processing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsTracker
import app.annotation.Screen
import app.editor.util.TimeFormatter
import app.ui.binding.V2FragmentProcessingBinding
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import app.util.showToast
import app.job.IdGenerator
import app.flags.BuildFlags
import app.logging2.ScreenTracker
import app.navigation.BackPressListener
import com.bumptech.glide.Glide
import com.lordevio.core.ffmpeg.entity.CommandErrors
import com.lordevio.ui.App
import com.lordevio.ui.dialog.warning.WarningDialog
import com.lordevio.ui.router.Project.Processing

/**
 * View for user saw while project processing
 */
@Screen
open class ProcessingFragment : ExecuteFragment(), WarningDialog.ConfirmListener, BackPressListener {
    private var binding: V2FragmentProcessingBinding? = null

    /**
     * Kept so success or error can dismiss a dialog still on screen.
     */
    private var warningDialog: WarningDialog? = null

    private fun showError(errorCode: Int) {
        AnalyticsTracker.trackProcessing(this, "error")
        warningDialog?.dismiss()
        showToast(errorCode)
        screenTracker?.openUrl()
    }

    private fun showRetry() {
        binding?.run {
            gif.hide()
            title.hide()
            progressBar.hide()
            retryMessage.show()
            // The retry button appears only 3 s after the message.
            retry.postDelayed({ retry.show() }, 3000)
            retry.setOnClickListener {
                // Restarts with a fresh id using the same release, attach and resume order as the
                // lifecycle in ExecuteFragment.
                commandId = IdGenerator.nextId()
                presenter.release()
                presenter.attachView(this@ProcessingFragment)
                presenter.resume(commandId, project!!)
                gif.show()
                title.show()
                progressBar.show()
                retryMessage.hide()
                retry.hide()
                // Resets the start so the duration label measures only the retried run.
                processingStartTime = System.currentTimeMillis()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = V2FragmentProcessingBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun screenName(): String {
        // A null project or an unlisted type gives the generic "processing".
        return when (project?.processing) {
            Processing.Speed -> "process after slowfast"
            Processing.Cut -> "process after trimming"
            Processing.Merge -> "process after merging & trimming"
            Processing.StopMotion -> "process after timelapse"
            Processing.Reverse -> "process after reverse"
            Processing.VideoCollage -> "process after collaging"
            Processing.Tools -> "complete processing"
            else -> "processing"
        }
    }

    override fun onDestroyView() {
        // super releases the presenter before the binding is cleared.
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracks "start" only on first creation, not after recreation.
        if (savedInstanceState == null) {
            AnalyticsTracker.trackProcessing(this, "start")
        }
        if (App.settingsPrefs.shouldShowBanner()) {
            binding?.smartBannerContainer?.let { loadBanner(it) }
        }
        binding?.gif?.let { img ->
            Glide.with(requireContext()).load(pickRandomImageResId()).into(img)
        }
        // Without a project the screen still shows; only the logging step is skipped.
        val project = project ?: return
        if (BuildFlags.isLoggingEnabled) {
            ScreenTracker.logProcessing(project)
        }
    }

    override fun onProgressUpdate(progressMs: Int, startMs: Int, endMs: Int) {
        // Divides the segment result by 100 to get a fraction, for example 50 becomes 0.5.
        binding?.progressBar?.progress = TimeFormatter.segmentProgress(progressMs, startMs, endMs) / 100f
    }

    override fun onError(error: Int) {
        // Only CODEC_SHUT_DOWN offers a retry; every other code ends with the error path.
        if (error == CommandErrors.CODEC_SHUT_DOWN.code()) {
            showRetry()
        } else {
            showError(error)
        }
    }

    override fun onConfirm() {
        AnalyticsTracker.trackProcessing(this, "cancel")
        // Cancellation goes through postDebouncedAction, while analytics are sent at once.
        postDebouncedAction {
            screenTracker?.cancel(this@ProcessingFragment)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press, so leaving requires confirming the dialog.
        warningDialog = WarningDialog.newInstance(this)
        return true
    }

    override fun onSuccess(savePath: String) {
        AnalyticsTracker.trackProcessing(this, "success")
        warningDialog?.dismiss()
        screenTracker?.applyResult(this, savePath)
    }
}
