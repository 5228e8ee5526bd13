/*
 * Shows two looping animated arrows, inflated from a layout and placed at given horizontal
 * positions. The init block inflates the layout and loads both drawables, registering end
 * callbacks that restart each animation. setArrowOffsets must run afterwards to attach the
 * drawables, set the margins and start the animations. On detach the callbacks are removed and the
 * image views drop their drawables.
 */
package app.tutorial

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.ui.util.getScreenWidth
import editor.video.motion.fast.slow.R

class TutorialArrowView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null if the drawable cannot be created, and every use of it is null-safe.
     */
    var animLeft: AnimatedVectorDrawableCompat? = null
    var animRight: AnimatedVectorDrawableCompat? = null

    // Restart each arrow animation when it ends so the arrows keep looping
    val leftCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
            animLeft?.start()
        }
    }

    val rightCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
            animRight?.start()
        }
    }

    init {
        View.inflate(context, R.layout.layout_tutorial_speed_arrow, this)
        loadArrowAnimations()
    }

    private fun loadArrowAnimations() {
        animLeft = AnimatedVectorDrawableCompat.create(context, R.drawable.arrow_anim_left)
        animRight = AnimatedVectorDrawableCompat.create(context, R.drawable.arrow_anim_right)
        animLeft?.registerAnimationCallback(leftCallback)
        animRight?.registerAnimationCallback(rightCallback)
    }

    fun setArrowOffsets(rightLocation: Float, leftLocation: Float) {
        val right = findViewById<AppCompatImageView>(R.id.rightArrow)
        val rightLayoutParams = right!!.layoutParams as LayoutParams
        val left = findViewById<AppCompatImageView>(R.id.leftArrow)
        val leftLayoutParams = left!!.layoutParams as LayoutParams

        right!!.setImageDrawable(animRight)
        left!!.setImageDrawable(animLeft)

        // rightLocation is measured from the left screen edge, so the end margin is the width that
        // remains; for example, a screen 1080 wide with rightLocation 900 gives a marginEnd of
        // 180.
        rightLayoutParams.marginEnd = ((context?.getScreenWidth() ?: 0) - rightLocation).toInt()
        // leftLocation is used directly as the start margin, truncated toward zero.
        leftLayoutParams.marginStart = leftLocation.toInt()

        // Reassigning the params makes the views lay out again with the new margins.
        right!!.layoutParams = rightLayoutParams
        left!!.layoutParams = leftLayoutParams

        animLeft?.start()
        animRight?.start()
    }

    override fun onDetachedFromWindow() {
        // Unregistering keeps the end callbacks from restarting the animations after the view
        // leaves the window.
        animLeft?.unregisterAnimationCallback(leftCallback)
        animRight?.unregisterAnimationCallback(rightCallback)
        findViewById<AppCompatImageView>(R.id.rightArrow)?.setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.leftArrow)?.setImageDrawable(null)

        super.onDetachedFromWindow()
    }
}
