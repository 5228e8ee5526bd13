/*
 * Shows a horizontal, centre-snapping carousel of background gradients and tracks which one sits
 * in the middle. Padding lets the first and last items reach the screen centre. Each snap buzzes
 * the device, and tapping an item smooth-scrolls it to the centre. Once scrolling stops, the
 * adapter position of the snapped item selects the matching BackgroundGradient entry, which is
 * stored and passed to gradientListener. inflate must run before the setup calls, because
 * recyclerView looks the list up by id on every access.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.collage.ui.CollageImageAdapter
import app.ui.util.getScreenWidth
import app.util.vibrate
import com.lordevio.ui.collage.enums.BackgroundGradient
import com.lordevio.ui.stopmo.widget.StopmoRecyclerView
import editor.video.motion.fast.slow.R
import ui.speed.SpeedGestureListener

class CollageGradientChooser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starts at the first enum entry and changes only when a scroll comes to rest.
     */
    var selectedGradient: BackgroundGradient = BackgroundGradient.values()[0]

    val gradient get() = selectedGradient
    var gradientListener: ((gradient: BackgroundGradient) -> Unit)? = null

    init {
        inflate(context, R.layout.collage_image_chooser, this)
        setupPadding()
        setupRecycler()
        recyclerView!!.addOnItemTouchListener(SpeedGestureListener(context, object :
            SpeedGestureListener.ItemClickListener {
            // A tap only scrolls; the selection changes later, when the idle callback fires.
            override fun onItemClick(view: View, position: Int) = recyclerView
                .smoothScrollToPosition(position)
        }))
    }

    private fun setupRecycler() {
        // The manager is kept in a local so the idle callback can map the snapped view back to a
        // position.
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.layoutManager = manager

        val snapHelper = LinearSnapHelper()
        // After a fling, the snap helper brings the child nearest the centre to the middle.
        snapHelper.attachToRecyclerView(recyclerView)

        val snapListener = SnapScrollListener(
            snapHelper,
            SnapScrollListener.NotifyMode.NOTIFY_ON_SCROLL
        ) { context.vibrate(3L) }
        // The listener calls vibrate with 3 whenever it notifies in NOTIFY_ON_SCROLL mode.
        recyclerView!!.addOnScrollListener(snapListener)

        // The item's position is used directly as an index into BackgroundGradient.values(), so
        // the adapter's items must be in the same order as that enum.
        recyclerView!!.adapter = CollageImageAdapter { }
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acting only on idle keeps the positions passed over during a fling from being
                // reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns null when no child is laid out, for example when the adapter is
                    // empty; nothing is reported then.
                    val view = snapHelper.findSnapView(manager)
                    if (view != null) {
                        manager.getPosition(view).let {
                            // The range check ignores NO_POSITION (-1) and any adapter item past
                            // the last enum entry.
                            if (it >= 0 && it < BackgroundGradient.values().size) {
                                selectedGradient = BackgroundGradient.values()[it]
                                gradientListener?.invoke(selectedGradient)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Each access repeats the findViewById lookup inside this view.
     */
    private val recyclerView get() = findViewById<StopmoRecyclerView>(R.id.recyclerView)

    private fun setupPadding() {
        val screenWidth = context.getScreenWidth()
        recyclerView!!.clipToPadding = false
        // Example: on a 1080 px screen, with an image size of 200 and an item padding of 10, each
        // side gets 540 − 100 − 10 = 430 px, so the first item can rest centred.
        val paddingEdge = (resources.getDimension(R.dimen.collage_image_size) / 2).toInt()
        val itemPadding = resources.getDimension(R.dimen.collage_image_padding).toInt()
        recyclerView!!.setPadding(
            (screenWidth / 2) - paddingEdge - itemPadding,
            0, (screenWidth / 2) - paddingEdge - itemPadding, 0
        )
    }
}
