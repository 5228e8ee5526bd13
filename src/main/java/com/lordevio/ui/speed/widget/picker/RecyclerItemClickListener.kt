/*
 * Reports single taps on RecyclerView children without consuming any touch. onInterceptTouchEvent
 * finds the child under the event and passes the event to a gesture detector. The listener gets
 * the view and its adapter position only when the detector recognises a tap.
 */
package com.lordevio.ui.speed.widget.picker

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class RecyclerItemClickListener(context: Context,
                                     private val listener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {

  private val gestureDetector: GestureDetector

  override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
    val childView = view.findChildViewUnder(e.x, e.y)
    if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
      listener.onItemClick(childView, view.getChildAdapterPosition(childView))
    }
    // Returning false leaves scrolling and the children's own touch handling unaffected.
    return false
  }

  override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
  override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

  interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
  }

  init {
    gestureDetector = GestureDetector(context.applicationContext, object : GestureDetector.SimpleOnGestureListener() {
      // Returning true makes the detector report true on the ACTION_UP that ends a tap, which is
      // when the click fires.
      override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
      }
    })
  }
}
