/*
 * Shows a watermark at one of three spots that take turns over the content, and reports taps on
 * any spot through onCLickListener. The spot views come from the layout inflated in init and are
 * found again on each access. setupClickListeners runs right after inflation has added them. The
 * position timer lives from attach to detach.
 */
package com.lordevio.ui.tools.running.watermark

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.isVisible
import com.lordevio.core.extensions.show
import editor.video.motion.fast.slow.R
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RunningWatermarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var timerDisposable: Disposable? = null

    init {
        inflate(
            context,
            R.layout.v2_layout_running_watermark,
            this
        )
        // The container itself does not take clicks. Taps are handled by the three spot views,
        // each of which calls onCLickListener if one is set.
        isClickable = false
        setupClickListeners()
    }

    /**
     * Null by default, in which case taps on the watermark do nothing.
     */
    var onCLickListener: (() -> Unit)? = null

    private val running_watermark_right_corner get() = findViewById<View>(R.id.running_watermark_right_corner)!!
    private val running_watermark_left_middle get() = findViewById<View>(R.id.running_watermark_left_middle)!!
    private val running_watermark_right_top get() = findViewById<View>(R.id.running_watermark_right_top)!!

    private fun setupClickListeners() {
        running_watermark_right_corner.bindClickListener()
        running_watermark_left_middle.bindClickListener()
        running_watermark_right_top.bindClickListener()
    }

    private fun View.bindClickListener() {
        setOnClickListener(::onWatermarkClick)
    }

    private fun onWatermarkClick(view: View) {
        onCLickListener?.invoke()
    }

    // Moves the watermark to its next position every five seconds.
    private fun startTimer() {
        // Because repeat resubscribes to the timer after each emission, a tick comes roughly every
        // five seconds. The wait runs on the io scheduler and the visibility change on the main
        // thread.
        timerDisposable = Observable.timer(5000, TimeUnit.MILLISECONDS)
            .repeat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The visible spot decides the next one, cycling right corner, left middle, right
                // top and back to right corner. The right corner is checked first, and if no spot
                // is visible the tick changes nothing.
                if (running_watermark_right_corner.isVisible()) {
                    running_watermark_right_top.hide()
                    running_watermark_right_corner.hide()
                    running_watermark_left_middle.show()
                } else if (running_watermark_right_top.isVisible()) {
                    running_watermark_right_top.hide()
                    running_watermark_right_corner.show()
                    running_watermark_left_middle.hide()
                } else if (running_watermark_left_middle.isVisible()) {
                    running_watermark_right_top.show()
                    running_watermark_right_corner.hide()
                    running_watermark_left_middle.hide()
                }
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach starts a fresh subscription; the one from a previous attach was disposed in
        // onDetachedFromWindow.
        startTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing stops the ticks, so no visibility change runs after the view leaves the
        // window.
        timerDisposable?.dispose()
    }
}
