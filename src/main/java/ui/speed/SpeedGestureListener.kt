/*
 * Detects single taps on RecyclerView rows and reports the tapped child view and its adapter
 * position to an optional listener. Each intercepted event goes to a GestureDetector, whose
 * TapListener returns true only on single tap-up. onInterceptTouchEvent always returns false, so
 * the RecyclerView still handles scrolling and other touches itself.
 */
package ui.speed

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SpeedGestureListener(
        context : Context, private val listener: ItemClickListener?
) :
        RecyclerView.OnItemTouchListener {

    interface ItemClickListener {
        fun onItemClick(view : View , position : Int)
    }

    private var gestureDetector:GestureDetector = GestureDetector(context.applicationContext, TapListener())

    class TapListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val childView = rv.findChildViewUnder(e.x, e.y)
        // Events reach the detector only when a child is under the finger and a listener exists.
        // Touches over empty space, or with no listener, are never fed to it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // The position may be RecyclerView.NO_POSITION (-1) if the view's adapter position
            // cannot be resolved.
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView))
        }
        return false;
    }

    override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}


}
