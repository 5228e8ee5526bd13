/*
 * Flashes a captured bitmap over the preview by swapping between two layouts with androidx scene
 * transitions. During init the view inflates the first layout, builds scenes for both layouts and
 * prepares a 150 ms transition that fades and changes bounds together. showBitmap enters the
 * second scene, and the end listener returns to the first scene through transitionEmpty, a set
 * with no transitions.
 */
package com.lordevio.ui.stopmo.camera

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import editor.video.motion.fast.slow.R

class CameraSceneView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * This is a getter rather than a cached field because every scene change replaces the children,
   * so a stored reference would point at a removed view.
   */
  private val imageView get() = findViewById<ImageView>(R.id.imageAnim)
  val transitionEmpty = TransitionSet()
  private lateinit var scene1: Scene
  private lateinit var scene2: Scene
  lateinit var transition: TransitionSet

  init {
    inflateLayout()
    createScenes()
    setupTransition()
  }

  private fun inflateLayout() {
    View.inflate(context, R.layout.preview_scene1, this)

  }

  private fun createScenes() {
    scene1 = Scene.getSceneForLayout(this, R.layout.preview_scene1, context)
    scene2 = Scene.getSceneForLayout(this, R.layout.preview_scene2, context)
  }

  private fun setupTransition() {
    transition = TransitionSet()
    transition.addTransition(Fade())
    transition.addTransition(ChangeBounds())
    transition.ordering = TransitionSet.ORDERING_TOGETHER
    transition.duration = 150
    transition.interpolator = AccelerateInterpolator()
    transition.addListener(object : Transition.TransitionListener {
      override fun onTransitionStart(transition: Transition) {}

      override fun onTransitionCancel(transition: Transition) {}

      override fun onTransitionEnd(transition: Transition) = TransitionManager.go(scene1, transitionEmpty)

      override fun onTransitionPause(transition: Transition) {}

      override fun onTransitionResume(transition: Transition) {}
    })
  }

  fun showBitmap(bitmap: Bitmap) {
    // go() enters scene2 synchronously, so the bitmap is set afterwards, on the layout that go()
    // has just put in place.
    TransitionManager.go(scene2, transition)
    imageView!!.setImageBitmap(bitmap)
  }
}
