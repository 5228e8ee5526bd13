/*
 * Rating prompt that injects its RatePreference, inflates a rating bar layout and offers three
 * buttons. Each button logs an analytics event and records the answer in the preference, and the
 * yes answer also opens the store. showRate builds and shows the dialog only when the preference
 * allows it, and each attach to a window records a showing.
 */
package editor.video.motion.fast.slow.view.widget

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.RatingBar

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.extensions.openStore
import editor.video.motion.fast.slow.core.utils.RatePreference

import javax.inject.Inject

class RateDialog(val activity: Activity) : AlertDialog(activity) {

    @Inject
    lateinit var rates: RatePreference

    private val handler = Handler(Looper.getMainLooper())

    init {
        // Injection must run first, since the button handlers and onAttachedToWindow read rates.
        App.appComponent.inject(this)
        val alertDialog = this
        val view = View.inflate(context, R.layout.layout_rating, null)
        setView(view)
        val bar = view.findViewById<RatingBar>(R.id.ratingBar)
        setTitle(R.string.rate_title)
        setMessage(context.getString(R.string.rate_message))

        // The positive button carries the refusal text and runs the no path, while the negative
        // button runs the yes path.
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate_not)) { _, _ ->
            Tracker.rateNo()
            rates.onNo()
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.rate_yes)) { _, _ ->
            Tracker.rate()
            rates.onYes()
            activity.openStore()
        }
        setButton(BUTTON_NEUTRAL, context.getString(R.string.rate_later)) { _, _ ->
            Tracker.rateLate()
            rates.onLate()
        }

        bar.setOnRatingBarChangeListener(RatingChangeListener(alertDialog))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rates.showed()
    }

    companion object {
        fun showRate(activity: Activity) {
            if(App.appComponent.ratePreference().isCanShow(2, 1, 2))
                RateDialog(activity).show()
        }
    }

}
