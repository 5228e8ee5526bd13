/*
 * Shows one of three cupcake drawables, picked at random at construction, that rocks back and
 * forth while the view is attached. Attaching starts an endless linear rotation animator and
 * stores it in animator. Detaching cancels the stored animator, so repeated attach and detach
 * cycles leave no rotation running on the icon.
 */
package editor.video.motion.fast.slow.view.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import androidx.annotation.Keep
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import editor.video.motion.fast.slow.R
import java.util.Random

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class CupcakeIconView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    var animator: Animator? = null

    init {
        // Height is fixed to the menu_item_size dimension unless a parent replaces these params
        // when adding the view.
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            resources.getDimensionPixelSize(R.dimen.menu_item_size)
        )
        View.inflate(context, R.layout.layout_cupcake, this)
        findViewById<ImageView>(R.id.icon).setImageResource(getRandomCupcake())
    }

    private fun getRandomCupcake(): Int {
        return CUPCAKES[Random().nextInt(CUPCAKES.size)]
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animateRotate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    private fun animateRotate() {
        // Five keyframes give four 475 ms legs per 1900 ms cycle: up to 70 degrees, back to 0,
        // down to -70 degrees, back to 0.
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.icon), "rotation", 0f, 70f, 0f, -70f, 0f).apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            duration = 1900
            start()
        }.also {
            animator = it
        }
    }

    companion object {
        private val CUPCAKES = listOf(
            R.drawable.ic_cupcake_cat,
            R.drawable.ic_cupcake_disco,
            R.drawable.ic_cupcake_sun
        )
    }

}
