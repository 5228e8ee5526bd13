/*
 * Shows a horizontal carousel of background images that snaps the nearest item to the centre and
 * reports the chosen BackgroundImage. Side padding based on the screen width lets the end items
 * reach the middle. Each snap triggers a short vibration, and a tap smooth-scrolls to the tapped
 * item. When scrolling settles, the snapped item's adapter position indexes
 * BackgroundImage.values(), and the result is stored in selectedImage and sent to imageListener.
 * The layout is inflated before padding and list setup, because recyclerView finds the list by id
 * each time it is read.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.collage.ui.CollageIconAdapter
import app.ui.util.getScreenWidth
import app.util.vibrate
import com.lordevio.ui.collage.enums.BackgroundImage
import com.lordevio.ui.stopmo.widget.StopmoRecyclerView
import editor.video.motion.fast.slow.R
import ui.speed.SpeedGestureListener

class CollageImageChooser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Defaults to the first enum entry and is updated only once a scroll settles.
     */
    var selectedImage: BackgroundImage = BackgroundImage.values()[0]

    val image get() = selectedImage
    var imageListener: ((image: BackgroundImage) -> Unit)? = null

    init {
        inflate(context, R.layout.collage_image_chooser, this)
        setupPadding()
        setupRecycler()
        recyclerView!!.addOnItemTouchListener(SpeedGestureListener(context, object :
            SpeedGestureListener.ItemClickListener {
            // A tap merely scrolls; the selection follows when the list goes idle.
            override fun onItemClick(view: View, position: Int) = recyclerView
                .smoothScrollToPosition(position)
        }))
    }

    /**
     * Looks the list up with findViewById on each read.
     */
    private val recyclerView get() = findViewById<StopmoRecyclerView>(R.id.recyclerView)

    private fun setupRecycler() {
        // Held in a local so the idle callback can turn the snapped view into an adapter position.
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.layoutManager = manager

        val snapHelper = LinearSnapHelper()

        val snapListener = SnapScrollListener(
            snapHelper,
            SnapScrollListener.NotifyMode.NOTIFY_ON_SCROLL
        ) { context.vibrate(5) }
        recyclerView!!.addOnScrollListener(snapListener)

        // Attached after the snap scroll listener has been added; the snap helper pulls the
        // nearest child to the centre.
        snapHelper.attachToRecyclerView(recyclerView)
        // Adapter positions map one-to-one onto BackgroundImage.values(), so the item order must
        // follow the enum.
        recyclerView!!.adapter = CollageIconAdapter { }
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Waiting for the idle state avoids reporting every item passed during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val view = snapHelper.findSnapView(manager)
                    // There is no snapped view when no child is laid out, and nothing changes in
                    // that case.
                    if (view != null) {
                        manager.getPosition(view).let {
                            // Skips NO_POSITION and any position beyond the enum's size.
                            if (it >= 0 && it < BackgroundImage.values().size) {
                                selectedImage = BackgroundImage.values()[it]
                                imageListener?.invoke(selectedImage)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setupPadding() {
        val screenWidth = context.getScreenWidth()
        recyclerView!!.clipToPadding = false
        // Half the item size plus its padding is subtracted from half the screen; for example, 540
        // − 100 − 10 gives 430 px of padding on each side of a 1080 px screen.
        val paddingEdge = (resources.getDimension(R.dimen.collage_image_size) / 2).toInt()
        val itemPadding = resources.getDimension(R.dimen.collage_image_padding).toInt()
        recyclerView!!.setPadding(
            (screenWidth / 2) - paddingEdge - itemPadding,
            0, (screenWidth / 2) - paddingEdge - itemPadding, 0
        )
    }
}
