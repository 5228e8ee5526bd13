/*
 * Shows a rating prompt and turns the user's answer into prompt scheduling, analytics events and
 * either a store visit or a callback to the host activity. showIfEligible decides whether to show
 * it at all. Lifting a finger from the seek view runs submitRating, which maps the value to stars
 * and stops future prompts. Each exit closes the dialog, either directly or after a short delay.
 */
package com.lordevio.ui.dialog.rate

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsTracker
import app.util.openMarket
import com.lordevio.ui.App
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.tools.adjust.RateSeekView
import editor.video.motion.fast.slow.R

class RateDialog : BaseDialog() {

    interface RatingListener {
        fun onRatingSelected(rating: Int)
    }

    /**
     * Set from the host context in onAttach, and stays null when the host does not implement
     * RatingListener.
     */
    private var listener: RatingListener? = null

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.v2_rate_dialog_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val star1 = getString(R.string.dialog_rate_star1)
        val star2 = getString(R.string.dialog_rate_star2)
        val star3 = getString(R.string.dialog_rate_star3)
        val star4 = getString(R.string.dialog_rate_star4)
        val star5 = getString(R.string.dialog_rate_star5)
        requireView().findViewById<TextView>(R.id.laterButton).setOnClickListener(this::onRateClick)
        requireView().findViewById<TextView>(R.id.neverButton).setOnClickListener(this::onDismissClick)
        requireView().findViewById<RateSeekView>(R.id.rateSeek).setOnTouchListener(this::onSeekTouch)
        requireView().findViewById<RateSeekView>(R.id.rateSeek).setOnSeekListener { }
        App.licensePrefs.markShowedInLaunch()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is only logged, so low ratings are then tracked but not delivered to
            // the host.
            this.listener = context as RatingListener
        } catch (e: ClassCastException) {
            Log.e("RATE DIALOG", "try to cast", e)
        }
    }

    private fun onRateClick(view: View) {
        AnalyticsTracker.instance.trackRateLater()
        App.licensePrefs.postponeOneDay()
        dismiss()
    }

    private fun onDismissClick(view: View) {
        AnalyticsTracker.instance.trackRateNever()
        App.licensePrefs.setNeverShow()
        dismiss()
    }

    // The rating is submitted once the finger is lifted from the seek view
    private fun onSeekTouch(view: View, motionEvent: MotionEvent): Boolean {
        view.performClick()
        // Both up and cancel end the gesture, so an interrupted drag still submits the current
        // value; other events return false and leave dragging to the view.
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            submitRating()
            return true
        }
        return false
    }

    private fun dismissDelayed(delayMillis: Long = 400) {
        view?.findViewById<ConstraintLayout>(R.id.rateContainer)?.also {
            it.postDelayed({ dismissIfShowing() }, delayMillis)
        }
    }

    private fun dismissIfShowing() {
        // The delayed callback may fire after the dialog was closed elsewhere, so it checks
        // isShowing first.
        dialog?.also { if (it.isShowing) dismiss() }
    }

    fun submitRating() {
        App.licensePrefs.setNeverShow()
        val rating = requireView().findViewById<RateSeekView>(R.id.rateSeek).value
        // Maps the seek position to one to five stars
        val quantifier = when {
            // Ranges share endpoints and the first match wins, so 0.2 gives 1 star and 0.5 gives
            // 3.
            rating in 0.0..0.2 -> 1
            rating in 0.2..0.4 -> 2
            rating in 0.4..0.6 -> 3
            rating in 0.6..0.8 -> 4
            else -> 5
        }
        AnalyticsTracker.instance.trackRate(quantifier.toString())
        // Four or five stars send the user to the store and close after the default 400 ms; lower
        // ratings go to the listener and close after 300 ms.
        if (quantifier >= 4) {
            activity?.also { it.openMarket() }
            dismissDelayed()
        } else {
            listener?.onRatingSelected(quantifier)
            dismissDelayed(300)
        }
    }

    companion object {

        fun showIfEligible(activity: FragmentActivity) {
            val launchCondition = App.licensePrefs
            val store = App.preferenceStore
            val processSuccesses = store.getProcessingSuccesses()
            val processFailures = store.getProcessingFailures()
            // && binds tighter than ||, so 3 successes with 1 failure qualify, 3 with 2 do not,
            // and any count above 7 qualifies regardless of failures.
            val successful = processSuccesses >= 2 && processFailures < 2 || processSuccesses > 7
            if (launchCondition.shouldShow() && successful) {
                RateDialog().show(activity.supportFragmentManager, RateDialog::class.java.name)
            }
        }
    }
}
