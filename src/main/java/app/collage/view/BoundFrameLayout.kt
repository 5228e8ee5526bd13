/*
 * A frame layout whose on-screen rectangle is its translation as origin plus its layout-params
 * size. Moving it only shifts the translation, while resizing rewrites the layout params.
 * setBoundAnimate tweens between the current and target rectangles with one reusable animator.
 * This class is its own update listener, so each animated frame goes through setBound.
 */
package app.collage.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import animation.RectFEvaluator

abstract class BoundFrameLayout : FrameLayout, ValueAnimator.AnimatorUpdateListener {

	/**
	 * Created lazily on the first animated change, then reused by giving it new start and end
	 * values.
	 */
	var animator: ValueAnimator? = null

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
			: super(context, attrs, defStyleAttr)

	/**
	 * Returns null without layout params or when either side is MATCH_PARENT, since no fixed size
	 * can be read then; e.g. translation (10,20) with 100x50 params gives (10,20,110,70).
	 */
	fun getBound(result: RectF? = null): RectF? {
		val lp = layoutParams ?: return null
		if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) return null

		val target = result ?: RectF()
		target.left = translationX
		target.top = translationY
		target.right = target.left + lp.width
		target.bottom = target.top + lp.height
		return target
	}

	/**
	 * A zero-size rectangle at the center, e.g. (0,0,100,50) gives (50,25,50,25), so a view with
	 * no bound grows out from the target's middle.
	 */
	private fun centerRect(bound: RectF): RectF =
			RectF(bound.centerX(), bound.centerY(), bound.centerX(), bound.centerY())

	fun translateBy(dx: Float, dy: Float) {
		translationX += dx
		translationY += dy
	}

	override fun onAnimationUpdate(animation: ValueAnimator) = setBound(animation.animatedValue as RectF)

	/**
	 * Width and height are truncated to whole pixels. Assigning layoutParams again makes the new
	 * size take effect; without params, fresh ones are created from the bound.
	 */
	fun setBound(bound: RectF) {
		val lp = layoutParams
				?.also {
					it.width = bound.width().toInt()
					it.height = bound.height().toInt()
				}
				?: LayoutParams(bound.width().toInt(), bound.height().toInt())

		translationX = bound.left
		translationY = bound.top
		layoutParams = lp
	}

	fun setBoundAnimate(to: RectF) {
		val from = getBound() ?: centerRect(to)
		// Copied so that later changes to the caller's rectangle do not reach the animator.
		val toBound = RectF(to)
		// Equal rectangles are applied at once, without running the animator.
		if (from == toBound) setBound(toBound)
		else {
			if (animator == null) animator = ValueAnimator
					.ofObject(RectFEvaluator(), from, toBound)
					.also {
						it.interpolator = LinearInterpolator()
						it.addUpdateListener(this)
					}
			else animator?.setObjectValues(from, toBound)

			// Calling start on a running animator restarts it from the new values.
			animator?.start()
		}
	}
}
