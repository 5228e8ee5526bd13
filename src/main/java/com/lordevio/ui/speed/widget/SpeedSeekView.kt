package com.lordevio.ui.speed.widget

import app.ui.properties.PropertiesAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.widget.PreviewView
import com.lordevio.ui.edit.widget.property.PropertiesView
import editframe.FrameInfo
import editframe.FrameListBuilder
import frames.endOffsetOf
import edit.player.PlayerTimeline
import edit.player.PropertyListener

class SpeedSeekView @kotlin.jvm.JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyle: kotlin.Int = 0
) : androidx.recyclerview.widget.d_2(context, attrs, defStyle) {

    var speedAdapter: PropertiesAdapter? = null
    private var speedModel: PlayerTimeline? = null
    var changeListener: PropertyListener? = null
    private val frameExtractor: FrameListBuilder = FrameListBuilder(context, false)
    private var previewView: PreviewView? = null
    private var subscription: sl.b_2? = null

    override fun M1(): List<FrameInfo>? {
        // Null until bindPreview supplies a preview.
        return previewView?.M1()
    }

    override fun O1(): kotlin.Int {
        // 0 until bindPreview creates the timeline.
        return speedModel?.getPosition() ?: 0
    }

    fun bindPreview(preview: PreviewView, sourceComposite: SourceComposite) {
        previewView = preview
        // Frames are set first because the timeline length below is read back from the preview's
        // frame list.
        preview.setFrames(frameExtractor.buildFramesByTime(sourceComposite, 2000L))

        val playerModel = PlayerTimeline(endOffsetOf(preview.M1()))
        speedModel = playerModel

        // Each timeline position scrolls the preview horizontally to the same offset; the handle
        // is kept in subscription.
        subscription = playerModel.positionSubject.C { pos -> preview.scrollTo(pos, 0) }

        val edgeListener = object : PropertiesView.EdgeListener {
            override fun onEdgeScrollStart() {
                this@SpeedSeekView.V1()
            }

            override fun onEdgeScrollStop() {
                this@SpeedSeekView.L1()
            }

            override fun onEdgeScroll(offset: kotlin.Float) {
                this@SpeedSeekView.T1(offset)
            }
        }

        val speedAdapter = PropertiesAdapter(
            context,
            playerModel,
            edgeListener
        )
        // changeListener is read on every event, so it may be set or replaced after binding;
        // events are dropped while it is null.
        speedAdapter.setListener(object : PropertyListener {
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

            override fun onPropertyEnded(property: Property<*>?) {
                changeListener?.onPropertyEnded(property)
            }
        })
        // The field is set only after the listener is attached, so it never holds an adapter
        // without one.
        this.speedAdapter = speedAdapter

        val linearLayoutManager = object : LinearLayoutManager(context) {
            // Horizontal scrolling is delegated to the timeline model
            override fun z1(d: kotlin.Int, recycler: RecyclerView.w_2?, state: RecyclerView.a0_2?): kotlin.Int {
                return speedModel?.moveBy(d) ?: 0
            }

            override fun m(): Boolean {
                return true
            }

            override fun n(): Boolean {
                return false
            }
        }

        layoutManager = linearLayoutManager
        adapter = speedAdapter
    }

    fun activate() {
        // Both activate and deactivate do nothing before bindPreview.
        speedAdapter?.invalidateView()
    }

    fun deactivate() {
        speedAdapter?.refreshProperties()
    }

    fun getProperties(): List<Property<*>> {
        // Before bindPreview there is no adapter, so this yields an empty list and setProperties
        // is ignored.
        return speedAdapter?.properties ?: emptyList()
    }

    fun setProperties(properties: List<Property<*>>) {
        speedAdapter?.setProperties(properties)
    }

    val propertiesView: PropertiesView?
        get() = speedAdapter?.getPropertiesView()

    fun setPropertiesView(propertiesView: PropertiesView?) {
        // Intentionally does nothing; the view is provided by the adapter
    }
}
