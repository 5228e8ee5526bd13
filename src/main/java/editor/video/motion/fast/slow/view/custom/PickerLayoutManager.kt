/*
 * Turns a LinearLayoutManager into a picker. While g() is 0, each scroll step rescales the visible
 * children by their distance from a midpoint. The attached RecyclerView is padded by half the
 * display width on both sides. When scrolling goes idle, the child with the largest scaleY goes to
 * the registered OnChildCenteredListener, so that choice depends on the scales scaleChildren last
 * set.
 */
package editor.video.motion.fast.slow.view.custom

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class PickerLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Share of the size removed at the capped distance; 0.99 leaves a far child at 0.01 of its
     * size.
     */
    private var scaleFactor = 0.99f
    /**
     * Share of the half-extent over which the scale ramps down; past it the scale stays at its
     * minimum.
     */
    private var scaleRange = 0.8f
    private var alphaEnabled = true
    private var listener: OnChildCenteredListener? = null

    interface OnChildCenteredListener {
        fun onChildCentered(view: View)
    }

    // Shrinks (and optionally fades) each child by its distance from the horizontal center.
    fun scaleChildren() {
        val midPoint = z() / 2f
        val d1 = scaleRange * midPoint

        for (index in 0 until w()) {
            val child = i(index)!!
            val childMid = (h(child) + j(child)) / 2f
            // Distance is capped at d1, so the scale never falls below 1 - scaleFactor.
            val d = Math.min(d1, Math.abs(midPoint - childMid))

            // Linear falloff: with midPoint 500 and scaleRange 0.8, d1 is 400, and a child 200
            // away gets 1 - 0.99 * 200 / 400 = 0.505.
            val scale = 1f + scaleFactor * -1f * d / d1
            child.scaleX = scale
            child.scaleY = scale

            if (alphaEnabled) {
                // Alpha reuses the scale, so a child at the cap is nearly transparent at 0.01.
                child.alpha = scale
            }
        }
    }

    override fun a(dx: Int, recycler: RecyclerView.p?, state: RecyclerView.u?): Int {
        // When g() is not 0 this override consumes no scroll and returns 0, so nothing moves;
        // otherwise it rescales right after super has moved the children.
        if (g() == 0) {
            val scrolled = super.a(dx, recycler, state)
            scaleChildren()
            return scrolled
        }
        return 0
    }

    fun setListener(listener: OnChildCenteredListener?) {
        this.listener = listener
    }

    // Half-screen padding lets the first and last items reach the center.
    override fun d(view: RecyclerView?) {
        super.d(view)

        val displayMetrics = view!!.context.resources.displayMetrics
        val padding = displayMetrics.widthPixels / 2
        view.setPadding(padding, 0, padding, 0)
    }

    fun setAlphaEnabled(alphaEnabled: Boolean) {
        this.alphaEnabled = alphaEnabled
    }

    // Once scrolling stops, reports the child with the largest scale.
    override fun l(state: Int) {
        super.l(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return
        }

        var centeredPos = 0
        var maxScale = 0f
        for (index in 0 until w()) {
            val view = i(index)
            // The strict comparison keeps the first index when scales tie.
            if (maxScale < view!!.scaleY) {
                maxScale = view.scaleY
                centeredPos = index
            }
        }
        val centeredView = i(centeredPos)
        if (centeredView != null) {
            listener?.onChildCentered(centeredView)
        }
    }
}
