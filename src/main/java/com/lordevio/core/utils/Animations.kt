/*
 * Builds endless back-and-forth translation animators for a view; the caller must start the
 * returned Animator and cancel it later. One nonzero offset gives a single ObjectAnimator on that
 * axis, otherwise an AnimatorSet moves both axes.
 */
package com.lordevio.core.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

object Animations {

    fun transitionInfinity(view: View, x: Float = 0f, y: Float = 0f): Animator {
        // Branch chosen by which offsets are nonzero: x=20, y=0 moves only horizontally, while
        // both nonzero, or both zero, fall to the set.
        return if (x != 0f && y == 0f) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, x).apply {
                interpolator = AccelerateDecelerateInterpolator()
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                duration = 2000
            }
        } else if (x == 0f && y != 0f) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, y).apply {
                interpolator = AccelerateDecelerateInterpolator()
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                duration = 2000
            }
        } else {
            AnimatorSet().apply {
                val transitionY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, y).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                }
                val transitionX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, x).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                }
                // The set's interpolator and 2000 ms duration are passed to each child, so both
                // axes stay in step, each leg lasting 2000 ms before reversing.
                playTogether(transitionX, transitionY)
                interpolator = AccelerateDecelerateInterpolator()
                duration = 2000
            }
        }
    }
}
