/*
 * A horizontal seek strip for speed properties: bindPreview fills the preview with frames from the
 * source, builds a PropertiesStateBehavior sized to those frames and attaches a SpeedAdapter to
 * it. Horizontal scroll deltas go from the layout manager into the model's onScroll, and the
 * model's offset stream scrolls the preview, so strip and preview move together. Edge drags from
 * the properties view drive the base class's dragging and scrolling, and property callbacks are
 * passed on to changeListener. Before bindPreview runs, frames is null, offset is 0, properties is
 * empty and the other methods have no effect.
 */
package com.lordevio.ui.speed.widget

import com.lordevio.ui.speed.widget.adapter.SpeedAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.widget.PreviewView
import com.lordevio.ui.edit.widget.property.PropertiesView
import com.lordevio.ui.edit.widget.model.FrameModelView
import com.lordevio.ui.edit.widget.model.SegmentMapToFrames
import com.lordevio.ui.edit.widget.model.width
import com.lordevio.ui.edit.widget.property.PropertiesStateBehavior
import io.reactivex.disposables.Disposable
import edit.player.PropertyListener

class SpeedSeekView @kotlin.jvm.JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyle: kotlin.Int = 0
) : androidx.recyclerview.widget.BaseRecyclerSeekView(context, attrs, defStyle) {

    /**
     * Null until bindPreview runs, then replaced on each later call.
     */
    var speedAdapter: SpeedAdapter? = null
    private var speedModel: PropertiesStateBehavior? = null
    var changeListener: PropertyListener? = null
    private val frameExtractor: SegmentMapToFrames = SegmentMapToFrames(context, false)
    private var previewView: PreviewView? = null
    private var subscription: Disposable? = null

    override fun frames(): List<FrameModelView>? {
        return previewView?.frames()
    }

    override fun offset(): kotlin.Int {
        // Falls back to 0 while no model is bound.
        return speedModel?.offsetValue ?: 0
    }

    fun bindPreview(preview: PreviewView, sourceComposite: SourceComposite) {
        previewView = preview
        preview.setFrames(frameExtractor.frames(sourceComposite, 2000L))

        // The frames are read back from the preview after setFrames, so the model's width depends
        // on these two lines staying in this order.
        val playerModel = PropertiesStateBehavior(preview.frames().width())
        speedModel = playerModel

        // Each offset the model publishes scrolls the preview to that x position, keeping it
        // aligned with the strip.
        subscription = playerModel.offset.subscribe { pos -> preview.scrollTo(pos, 0) }

        val edgeListener = object : PropertiesView.EdgeListener {
            override fun onEdgeScrollStart() {
                this@SpeedSeekView.startDragging()
            }

            override fun onEdgeScrollStop() {
                this@SpeedSeekView.endDragging()
            }

            override fun onEdgeScroll(offset: kotlin.Float) {
                this@SpeedSeekView.scrollBy(offset)
            }
        }

        val speedAdapter = SpeedAdapter(
            context,
            playerModel,
            edgeListener
        )
        // The forwarder reads changeListener at call time, so a listener assigned after binding
        // still receives every event.
        speedAdapter.changeListener = object : PropertyListener {
            override fun onPropertyMoved(property: Property<*>) {
                changeListener?.onPropertyMoved(property)
            }

            override fun onPropertyResized(property: Property<*>) {
                changeListener?.onPropertyResized(property)
            }

            override fun onPropertyRemoved(property: Property<*>) {
                changeListener?.onPropertyRemoved(property)
            }

            override fun onPropertyStarted(property: Property<*>) {
                changeListener?.onPropertyStarted(property)
            }

            override fun onPropertyEnded(property: Property<*>) {
                changeListener?.onPropertyEnded(property)
            }
        }
        this.speedAdapter = speedAdapter

        val linearLayoutManager = object : LinearLayoutManager(context) {
            // Horizontal scrolling is delegated to the timeline model
            override fun scrollHorizontallyBy(d: kotlin.Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): kotlin.Int {
                // Returns the distance the model reports as consumed; with no model it returns 0,
                // so nothing scrolls.
                return speedModel?.onScroll(d) ?: 0
            }

            override fun canScrollHorizontally(): Boolean {
                return true
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        layoutManager = linearLayoutManager
        adapter = speedAdapter
    }

    /**
     * Has no effect before bindPreview, because speedAdapter is still null.
     */
    fun activate() {
        speedAdapter?.invalidateProperties()
    }

    fun deactivate() {
        speedAdapter?.unselect()
    }

    val properties: List<Property<*>> get() {
        return speedAdapter?.properties ?: emptyList()
    }

    /**
     * Ignored until bindPreview has created the adapter.
     */
    fun setProperties(properties: List<Property<*>>) {
        speedAdapter?.properties = properties
    }

    val propertiesView: PropertiesView?
        get() = speedAdapter?.propertiesView

    fun setPropertiesView(propertiesView: PropertiesView?) {
        // Intentionally does nothing; the view is provided by the adapter
    }
}
