/*
 * Horizontal slider built from an inflated track, thumb and progress image, driven by seek, a
 * fraction in 0..1. Every write to seek is clamped, moves the thumb, widens the progress clip to
 * the thumb's center and notifies cornerListener if the value changed. Touch input sets seek: a
 * drag follows the finger once it leaves a small box around the press, and a tap animates to the
 * touched spot. The radius property forwards to seek, delaying the write until the view has been
 * laid out.
 */
package com.lordevio.ui.collage.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewConfigurationCompat
import editor.video.motion.fast.slow.R
import kotlin.math.abs

class CollageSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {

    /**
     * Once laid out, this writes seek directly. Before that, each assignment registers a one-shot
     * layout listener, because the thumb position needs measured track and thumb widths.
     */
    var radius: Float
        get() = seek
        set(value) {
            when {
                ViewCompat.isLaidOut(this) && !isLayoutRequested -> seek = value
                // Defer until the track has been measured
                else -> addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)
                        seek = value
                    }
                })
            }
        }

    var seek: Float = 0f
        set(value) {
            val oldValue = field
            field = value
            if (field > 1f) field = 1f
            if (field < 0f) field = 0f
            // The listener fires only on a change after clamping: writing 1.3 and then 1.5 gives 1
            // both times and notifies once. The thumb is still repositioned on every write.
            if (oldValue != field) cornerListener?.invoke(field)
            updateThumbPosition()
        }

    var cornerListener: ((Float) -> Unit)? = null

    var animator: ValueAnimator? = null

    private var dragging = false

    private var touchSlop = 0f

    /**
     * A square of half-width touchSlop around the origin, compared against the offset from the
     * press point.
     */
    private var touchBounds = RectF()

    private var downX = 0f

    private var downY = 0f


    init {
        touchSlop = ViewConfiguration.get(
            getContext()
        ).scaledTouchSlop.toFloat()
        touchBounds = RectF().apply {
            inset(-touchSlop, -touchSlop)
        }

        inflate(context, R.layout.collage_corner_slider, this)
    }

    private fun isWithinSlop(firstX: Float?, secondX: Float, firstY: Float?, secondY: Float): Boolean {
        return if (firstX != null && firstY != null) {
            val x = abs(firstX - secondX)
            val y = abs(firstY - secondY)

            !(x > 20 || y > 20)

        } else {
            false
        }
    }

    private fun isInsideBounds(x: Float, y: Float) = touchBounds.contains(downX - x, downY - y)

    private fun updateThumbPosition() {
        val track = findViewById<View>(R.id.track)
        val thumb = findViewById<ImageView>(R.id.thumb)

        var newPosition: Float = seek * track!!.width
        // Caps the thumb so it stays inside the track. A track of 200, a thumb of 40 and a seek of
        // 0.9 give 180, which is capped to 160, so the progress clip becomes 160 + 20 = 180.
        if (newPosition > track!!.width - thumb!!.width) newPosition = (track!!.width - thumb!!.width).toFloat()
        thumb!!.x = newPosition
        findViewById<SliderProgressView>(R.id.progress)!!.widthProgress = newPosition + (thumb!!.width / 2)
    }

    private fun animateSeekTo(current: Float, to: Float) {
        // Cancelling first stops an earlier tap animation from writing seek alongside the new one.
        animator?.cancel()
        animator = createSeekAnimator(current, to)
            .also { it.addUpdateListener(this) }
            .also { it.start() }
    }

    private fun createSeekAnimator(current: Float, to: Float): ValueAnimator {
        return ValueAnimator.ofFloat(current, to)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Each frame goes through the seek setter, so clamping, the listener and the thumb
        // position all follow the animation.
        seek = animation.animatedValue as Float
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        val x = event.x
        val action = event.action

        val track = findViewById<View>(R.id.track)
        // Left of the track gives 0 and right of it gives 1. Otherwise x 110, track.x 10 and track
        // width 200 give 0.5.
        val newSeek = when {
            x > track!!.right -> 1f
            x < track!!.left -> 0f
            else -> (x - track!!.x) / track!!.width

        }

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                dragging = true
                downX = x
                downY = y
                System.currentTimeMillis()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored until the pointer leaves the 20 px box or the touchSlop square
                // on some axis. After that, seek follows the finger.
                if ((!isWithinSlop(downX, event.x, downY, event.y) || !isInsideBounds(x, y)) && dragging) {
                    seek = newSeek
                }
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragging = false
                    // A tap animates to the touched position, a drag jumps there
                    if (isWithinSlop(downX, event.x, downY, event.y)) {
                        parent?.requestDisallowInterceptTouchEvent(false)
                        animateSeekTo(seek, newSeek)
                    } else {
                        seek = newSeek
                    }
                }
                return true
            }
        }

        // Any other action code is not consumed.
        return false

    }

}
