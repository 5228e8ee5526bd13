/*
 * Shows a composite's properties as rows in a RecyclerView timeline that scrolls along one axis at
 * a time. bindComposite must run first: it turns a SourceComposite into frame models and builds a
 * PropertiesStateBehavior spanning their total width. It also creates the PropertyAdapter and a
 * LinearLayoutManager that takes its scroll axes from the base class's direction and passes
 * horizontal scrolling to that behavior. Until then, properties, frames() and offset() give null
 * or 0. A confirmed single tap anywhere clears the adapter's property selection.
 */
package com.lordevio.ui.tools.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.BaseSeek2DimensionRecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.widget.property.PropertiesView
import com.lordevio.ui.edit.widget.model.FrameModelView
import com.lordevio.ui.edit.widget.model.SegmentMapToFrames
import com.lordevio.ui.edit.widget.model.width
import com.lordevio.ui.edit.widget.property.PropertiesStateBehavior
import toolsadapter.PropertyAdapter

@Suppress("FunctionName")
class ToolsSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSeek2DimensionRecyclerView(context, attrs, defStyleAttr) {

    /**
     * Built by bindComposite and null before it, which is why offset() and horizontal scrolling
     * fall back to 0.
     */
    private var spanSizes: PropertiesStateBehavior? = null
    private val propertyFactory = SegmentMapToFrames(context, false)
    /**
     * Receives every touch event from onTouchEvent and only reacts to confirmed single taps.
     */
    private val tapDetector = GestureDetectorCompat(context, SingleTapListener())

    var toolsAdapter: PropertyAdapter? = null

    /**
     * Exposes the same detector instance that onTouchEvent feeds.
     */
    val gestureDetector get() = tapDetector

    /**
     * Delegates to the adapter, so a value assigned before bindComposite is dropped and reads
     * return null.
     */
    var properties: List<Property<*>>?
        get() = toolsAdapter?.properties
        set(value) {
            toolsAdapter?.properties = value
        }

    // Frames provided by the current adapter.
    override fun frames(): List<FrameModelView>? = toolsAdapter?.frames

    // Current timeline position, 0 before a composite is bound.
    override fun offset() = spanSizes?.offsetValue ?: 0

    /**
     * Matching uses propertyId, so a different instance describing the same property still finds
     * its row. The result is null with no adapter, with no matching id, or when the row isn't laid
     * out.
     */
    fun findPropertyView(p: Property<*>): View? {
        val property = toolsAdapter?.properties?.find { it.propertyId == p.propertyId } ?: return null
        val index = toolsAdapter?.properties?.indexOf(property) ?: -1

        return if (index != -1) layoutManager?.findViewByPosition(index) else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector's result is ignored, so taps never stop the base class from handling the
        // same event.
        tapDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun bindComposite(sourceComposite: SourceComposite) {
        val frames = propertyFactory.frames(sourceComposite, 2_000L)
        // endTime is the total width of the generated frames and sets the extent of the timeline
        // behavior.
        val endTime = frames.width()

        // Each bind replaces the behavior, adapter and layout manager, so state held by the
        // previous ones is discarded.
        spanSizes = PropertiesStateBehavior(endTime)

        // Lets property rows drive edge auto-scrolling through the base class's dragging and
        // scrollBy.
        val edgeListener = object : PropertiesView.EdgeListener {
            override fun onEdgeScrollStart(): Unit = startDragging()
            override fun onEdgeScrollStop(): Unit = endDragging()
            override fun onEdgeScroll(dx: Float): Unit = scrollBy(dx)
        }

        itemAnimator = DefaultItemAnimator()
        toolsAdapter = PropertyAdapter(context, spanSizes!!, frames, edgeListener)

        layoutManager = object : LinearLayoutManager(context) {
            // True when direction is None or Horizontal. The vertical check is the same for Vertical.
            override fun canScrollHorizontally(): Boolean {
                return this@ToolsSeekView.direction == Direction.None
                        || this@ToolsSeekView.direction == Direction.Horizontal
            }

            override fun canScrollVertically(): Boolean {
                return this@ToolsSeekView.direction == Direction.None
                        || this@ToolsSeekView.direction == Direction.Vertical
            }

            override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                // Gives the scroll the timeline applied, or 0 before a composite is bound.
                return spanSizes?.onScroll(dx) ?: 0
            }
        }
        // The adapter is attached after the animator and layout manager are in place, so its first
        // layout uses both.
        adapter = toolsAdapter
    }

    /**
     * Redraws each visible row whose TrackProperty has this uri. Rows that aren't laid out return
     * null and are skipped.
     */
    fun invalidateTrack(track: Uri) {
        toolsAdapter?.properties?.forEachIndexed { index, property ->
            if (property is TrackProperty && property.uri == track) {
                layoutManager?.findViewByPosition(index)?.invalidate()
            }
        }
    }

    private inner class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Fires only once a tap is known not to start a double tap. It then clears the adapter's
         * selected property.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            toolsAdapter?.selectProperty(null)
            return super.onSingleTapConfirmed(e)
        }
    }
}
