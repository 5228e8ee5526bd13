/*
 * Pair of looping animated arrows for the speed tutorial. The vector animations are built and
 * given restart callbacks in init. initTutorial attaches them to the two image views, positions
 * the views with margins and starts them. onDetachedFromWindow unregisters the callbacks and
 * clears the images so the loop stops. initTutorial must run after construction, as it relies on
 * the animations created there.
 */
package com.lordevio.ui.speed.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.ui.util.getScreenWidth
import editor.video.motion.fast.slow.R

class TutorialArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null when AnimatedVectorDrawableCompat.create cannot load the resource; every use is
     * null-safe.
     */
    var animLeft: AnimatedVectorDrawableCompat? = null
    var animRight: AnimatedVectorDrawableCompat? = null

    // Restarts the animation when it ends so it loops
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
        inflate(context, R.layout.layout_tutorial_speed_arrow, this)
        initAnimations()
    }

    override fun onDetachedFromWindow() {
        animLeft?.unregisterAnimationCallback(leftCallback)
        animRight?.unregisterAnimationCallback(rightCallback)
        findViewById<AppCompatImageView>(R.id.arrowLeft)?.setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.arrowRight)?.setImageDrawable(null)
        super.onDetachedFromWindow()
    }

    private fun initAnimations() {
        animLeft = AnimatedVectorDrawableCompat.create(context, R.drawable.arrow_anim_left)
        animRight = AnimatedVectorDrawableCompat.create(context, R.drawable.arrow_anim_right)
        animLeft?.registerAnimationCallback(leftCallback)
        animRight?.registerAnimationCallback(rightCallback)
    }

    fun initTutorial(leftPosition: Float, rightPosition: Float) {
        val leftParams = findViewById<AppCompatImageView>(R.id.arrowLeft)
            .layoutParams as FrameLayout.LayoutParams
        val rightParams = findViewById<AppCompatImageView>(R.id.arrowRight)
            .layoutParams as FrameLayout.LayoutParams
        findViewById<AppCompatImageView>(R.id.arrowLeft)?.setImageDrawable(animRight)
        findViewById<AppCompatImageView>(R.id.arrowRight)?.setImageDrawable(animLeft)

        // marginEnd is measured from the screen's right edge: with a 1080 px screen width and
        // leftPosition 300, marginEnd is 780.
        leftParams.marginEnd = ((context?.getScreenWidth() ?: 0) - leftPosition).toInt()
        // The right arrow is offset from the start by rightPosition, so rightPosition 600 gives
        // marginStart 600.
        rightParams.marginStart = rightPosition.toInt()
        // Reassigning layoutParams makes the view pick up the new margins.
        findViewById<AppCompatImageView>(R.id.arrowLeft)?.layoutParams = leftParams
        findViewById<AppCompatImageView>(R.id.arrowRight)?.layoutParams = rightParams
        animLeft?.start()
        animRight?.start()
    }
}
