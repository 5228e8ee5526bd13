/*
 * Animates between two values of a caller-defined State type using one ValueAnimator. The animator
 * is created on first use with the subclass's evaluator, a bounce interpolator and this object as
 * update listener, then reused for later runs with new endpoints. setState cancels and discards
 * that animator before applying a state directly, so the next animateTo builds a fresh one.
 */
package ui.animation

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.BounceInterpolator

abstract class StateAnimator<State>(parent: View) : ViewBounds(parent),
    ValueAnimator.AnimatorUpdateListener {
    private var animator: ValueAnimator? = null

    fun animateTo(from: State, to: State) {
        // An idle animator that would animate between equal states has nothing to do
        if (animator != null && !animator!!.isRunning && from == to) {
            return
        }
        if (animator == null) {
            animator = ValueAnimator.ofObject(createEvaluator(), from, to)
            animator!!.interpolator = BounceInterpolator()
            animator!!.addUpdateListener(this)
        } else {
            animator!!.setObjectValues(from, to)
        }
        animator!!.start()
    }

    fun setState(state: State) {
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }
        applyState(state)
    }

    abstract fun createEvaluator(): TypeEvaluator<State>
    abstract fun applyState(state: State)
}
