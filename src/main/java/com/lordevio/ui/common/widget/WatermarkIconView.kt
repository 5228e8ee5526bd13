/*
 * Makes an image view pulse while it is attached to a window: both scales shrink toward 0.7 and
 * grow back, repeating without end. The animation starts on each attach and is cancelled on
 * detach, so the endless loop stops once the view leaves the window.
 */
package com.lordevio.ui.common.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView

class WatermarkIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  var animator: Animator? = null

  private fun startAnimation() {
    // With one value, the animation runs from the current scale to 0.7. REVERSE with INFINITE
    // makes it swing back and forth.
    val pulseX = ObjectAnimator.ofFloat(this, "scaleX", .7f).apply {
      repeatMode = ValueAnimator.REVERSE
      repeatCount = ValueAnimator.INFINITE
    }
    val pulseY = ObjectAnimator.ofFloat(this, "scaleY", .7f).apply {
      repeatMode = ValueAnimator.REVERSE
      repeatCount = ValueAnimator.INFINITE
    }

    animator = AnimatorSet().apply {
      play(pulseX)
          .with(pulseY)

      // A duration set on the AnimatorSet applies to each child, so each half-swing takes 350 ms,
      // starting after a 200 ms delay.
      duration = 350
      startDelay = 200
      interpolator = AccelerateInterpolator()
      start()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    startAnimation()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    animator?.cancel()
  }
}
