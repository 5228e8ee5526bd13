/*
 * Shows a close-style image whose drawable and animation are chosen from the style string each
 * time the view is attached. The scale and rotate styles build an AnimatorSet, store it in
 * animator and restart it from its own end listener, so it loops without end. Detaching clears the
 * field before cancelling, which ends the loop. Style is only ever set where it is declared, so
 * the scale animation is the path taken.
 */
package editor.video.motion.fast.slow.view.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import editor.video.motion.fast.slow.R

class WatermarkView : AppCompatImageView {
    /**
     * This holds the set that is looping now. The end listeners restart whatever this holds, so
     * setting it to null stops the next restart.
     */
    var animator: Animator? = null
    private var style =  "cross_animated_scale"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Any unknown style falls back to the default cross with no animation.
     */
    private fun applyStyle() {
        when (style) {
            "cross" -> setImageResource(R.drawable.ic_watermark_close_default)
            "cross_animated_scale" -> {
                setImageResource(R.drawable.ic_watermark_close_default)
                startScaleAnimation()
            }
            "cross_animated_rotate" -> {
                setImageResource(R.drawable.ic_watermark_close_default)
                startRotateAnimation()
            }
            "cross_red" -> setImageResource(R.drawable.ic_watermark_close_red)
            "alert_animated_scale" -> {
                setImageResource(R.drawable.ic_watermark_close_alert)
                startScaleAnimation()
            }
            else -> setImageResource(R.drawable.ic_watermark_close_default)
        }
    }

    private fun startScaleAnimation() {
        // With a single value given, the animation runs from the current scale to 1.3. One repeat
        // in reverse mode then brings it back.
        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.3f).apply {
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.3f).apply {
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY)
        // The duration set on the AnimatorSet applies to each child, so both axes scale over the
        // same 350 ms.
        animatorSet.duration = 350
        animatorSet.startDelay = 200
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

            // Loops by restarting the set through the field. The start delay applies again, so one
            // cycle is 200 ms idle plus 350 ms of scaling up and 350 ms of scaling back.
            override fun onAnimationEnd(animation: Animator) {

                animator?.start()
            }

        })
        animatorSet.start()
        animator = animatorSet
    }

    private fun startRotateAnimation() {
        // A cycle is 200 ms of delay followed by 900 ms of one full turn, 1100 ms in all. Each
        // restart begins again at 0, which looks the same as 360.
        val forward = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
        forward.interpolator = AccelerateDecelerateInterpolator()
        val backward = ObjectAnimator.ofFloat(this, "rotation", 0f, -360f)
        backward.interpolator = AccelerateDecelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(forward)
        animatorSet.duration = 900
        animatorSet.startDelay = 200
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {

                animator?.start()
            }
        })
        animatorSet.start()
        animator = animatorSet
    }

    /**
     * Each attach picks the drawable again and starts a new set, while the one before it was
     * cancelled on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyStyle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared before cancelling so the end listener does not start it again
        val current = animator
        animator = null
        current?.cancel()
    }

    companion object
}
