package com.lordevio.ui.tools.running.watermark

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.hide
import app.util.isVisible
import app.util.show
import editor.video.motion.fast.slow.R
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.v2_layout_running_watermark.view.*
import pl.h_2
import sl.b_2

class RunningWatermarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var timerDisposable: b_2? = null

    init {
        inflate(
            context,
            R.layout.v2_layout_running_watermark,
            this
        )
        // Only the three watermark children take clicks, and each one forwards to onCLickListener.
        isClickable = false
        setupClickListeners()
    }

    var onCLickListener: (() -> Unit)? = null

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
        // Each attach stores a new timer here, replacing the previous reference.
        timerDisposable = h_2.K(5000, TimeUnit.MILLISECONDS)
            .y()
            .G(im.a_2.b())
            .w(rl.a_2.a()).C {
                // The cycle is right corner, then left middle, then right top, then back to right
                // corner. If none of the three is visible, nothing changes and the cycle stays
                // stopped.
                if (running_watermark_right_corner.isVisible) {
                    running_watermark_right_top.hide()
                    running_watermark_right_corner.hide()
                    running_watermark_left_middle.show()
                } else if (running_watermark_right_top.isVisible) {
                    running_watermark_right_top.hide()
                    running_watermark_right_corner.show()
                    running_watermark_left_middle.hide()
                } else if (running_watermark_left_middle.isVisible) {
                    running_watermark_right_top.show()
                    running_watermark_right_corner.hide()
                    running_watermark_left_middle.hide()
                }
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timerDisposable?.b()
    }
}
