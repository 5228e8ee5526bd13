/*
 * Adapter that gives a RecyclerView exactly one item, a PropertiesView inflated from a layout. It
 * keeps the most recently created view so later property lists, refreshes and invalidations go to
 * that view directly. Each new holder sets the view's content width from the timeline's max
 * position. It also subscribes to the timeline's position subject and writes each emitted value
 * into the view's scroll offset. Binding copies the adapter's current properties, change listener
 * and edge listener into the view.
 */
package app.ui.properties

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.widget.property.PropertiesView
import edit.player.PlayerTimeline
import edit.player.PropertyListener
import editor.video.motion.fast.slow.R
import io.reactivex.disposables.Disposable

class PropertiesAdapter(
    private val context: Context,
    val stateBehavior: PlayerTimeline,
    val edgeListener: PropertiesView.EdgeListener?
) : RecyclerView.Adapter<PropertiesAdapter.PropertiesViewHolder>() {

    inner class PropertiesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val propertiesView = itemView as PropertiesView

        /**
         * Holds the position subscription so that resubscribing replaces it instead of adding a
         * second one.
         */
        private var subscription: Disposable? = null

        fun bindProperties(properties: List<Property<*>>) {
            propertiesView.properties = properties
            // Reads the adapter's listener at bind time, so a listener set later reaches the view
            // only on the next bind.
            propertiesView.changeListener = listener
            propertiesView.edgeListener = edgeListener
        }

        fun applyContentWidth(width: Int) {
            propertiesView.contentWidth = width
        }

        fun subscribeOffsetScroll() {
            // Disposes any earlier subscription first, so a single holder never has two streams
            // writing its offset.
            subscription?.dispose()
            subscription = stateBehavior.positionSubject.subscribe(::applyOffsetScroll)
        }

        private fun applyOffsetScroll(integer: Int) {
            propertiesView.offsetScroll = integer
        }
    }

    var listener: PropertyListener? = null

    private val inflater = LayoutInflater.from(context)

    /**
     * The view from the latest onCreateViewHolder call, or null before the first one.
     */
    var propertiesView: PropertiesView? = null
        private set

    var properties: List<Property<*>> = emptyList()
        set(value) {
            field = value
            // Pushes the new list straight into the existing view without notifying the adapter of
            // a change.
            propertiesView?.properties = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertiesViewHolder {
        val itemView = inflater.inflate(R.layout.v2_layout_tools_properties, parent, false)
        propertiesView = itemView as PropertiesView
        if (App.tutorials().shouldShow("tutorial_handles_tap", 2)) propertiesView!!.draw.setTutorialHandles(true)

        return PropertiesViewHolder(itemView).apply {
            applyContentWidth(stateBehavior.maxPosition)
            subscribeOffsetScroll()
        }
    }

    override fun onBindViewHolder(holder: PropertiesViewHolder, position: Int) {
        holder.bindProperties(properties)
    }

    /**
     * With a single item, position is always 0 and one view type is enough.
     */
    override fun getItemCount(): Int = 1
    override fun getItemViewType(position: Int): Int = 0

    fun refreshProperties() {
        propertiesView?.refresh(null)
    }

    fun invalidateView() {
        propertiesView?.invalidate()
    }
}
