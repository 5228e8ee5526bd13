/*
 * Shows a dialog offering four choices about a video's watermark and reports the chosen one to the
 * fragment that opened it. show() puts the video uri in the arguments and makes the caller the
 * target fragment. The listener is read back from that target, and each choice calls one listener
 * method and then dismisses the dialog.
 */
package com.lordevio.ui.dialog.watermark

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import billing.Products
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.BaseDialog
import config.AppConfig
import editor.video.motion.fast.slow.R
import format.TextFormatter
import kotlinx.android.synthetic.main.v2_layout_watermark_better.*
import tracking.TrackedScreen
import utils.gone
import utils.visible

class WatermarkBetterDialog : BaseDialog(), TrackedScreen {
    override val screenName: String = "watermark even better without"

    companion object WatermarkDialogCompanion {
        fun show(target: Fragment, uri: Uri) {
            // Nothing is shown when the target fragment has no activity attached.
            val activity = target.activity ?: return
            val dialog = WatermarkBetterDialog()
            dialog.setTargetFragment(target, 0)
            val args = Bundle()
            args.putParcelable("uri", uri)
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, WatermarkBetterDialog::class.java.name)
        }
    }

    interface WatermarkActionListener {
        fun onKeep()
        fun onRemove()
        fun onWatch()
        fun onSkip()
    }

    /**
     * Null when the target fragment does not implement the interface; in that case each choice
     * only dismisses the dialog.
     */
    val listener: WatermarkActionListener?
        get() = targetFragment as? WatermarkActionListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a uri the dialog acts as if keep was pressed, so the caller still gets one
        // answer.
        if (arguments?.getParcelable<Uri>("uri") == null) {
            onWatermarkKept()
            return
        }

        watch_button.setOnClickListener { handleWatchClick(it) }
        keep_button.setOnClickListener { handleKeepClick(it) }
        // The label is built from the yes string, the remove-watermark price and the white alpha
        // colour.
        remove_button.text =
                TextFormatter.formatResString(getString(R.string.watermark_alert_button_yes), Products.removeWatermarkPrice(), R.color.white_alpha_80)

        remove_button.setOnClickListener { handleRemoveClick(it) }
        // Skip shows when either config flag is on; otherwise it is hidden and gets no click
        // handler.
        if (AppConfig.isSkipEnabled() || AppConfig.isSkipUnlocked()) {
            skip_button.visible()
            skip_button.setOnClickListener { handleSkipClick(it) }
        } else {
            skip_button.gone()
        }
    }

    private fun onWatermarkKept() {
        listener?.onKeep()
        dismiss()
    }

    private fun onWatermarkWatched() {
        listener?.onWatch()
        dismiss()
    }

    private fun onWatermarkSkipped() {
        listener?.onSkip()
        dismiss()
    }

    private fun onRemoveWatermark() {
        // Of the four choices, only removal is tracked, and the event is sent before the listener
        // is told.
        Tracker.track(Tracker.Event.REMOVE_WATERMARK)
        listener?.onRemove()
        dismiss()
    }

    private fun handleWatchClick(view: View) { onWatermarkWatched() }

    private fun handleKeepClick(view: View) { onWatermarkKept() }

    private fun handleRemoveClick(view: View) { onRemoveWatermark() }

    private fun handleSkipClick(view: View) { onWatermarkSkipped() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v2_layout_watermark_better, container)
    }
}
