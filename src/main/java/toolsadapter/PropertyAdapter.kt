package toolsadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.subscribeWhileAttached
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.widget.PreviewView
import com.lordevio.ui.edit.widget.model.FrameModelView
import com.lordevio.ui.edit.widget.property.PropertiesStateBehavior
import com.lordevio.ui.edit.widget.property.PropertiesView
import com.lordevio.ui.edit.widget.property.PropertyView
import com.lordevio.ui.tools.widget.adapter.ReverseHeaderRecyclerViewAdapter
import edit.player.PropertyListener
import editor.video.motion.fast.slow.R
import io.reactivex.disposables.Disposable

/**
 * The rows of ToolsSeekView: one PropertyView per property and, last, the PreviewView with the
 * video frames. Every row follows the timeline's scroll offset and selection, and property edits
 * go to the listener.
 */
class PropertyAdapter(
    val context: Context,
    val timeline: PropertiesStateBehavior,
    val frames: List<FrameModelView>,
    val edgeListener: PropertiesView.EdgeListener?
) : ReverseHeaderRecyclerViewAdapter<Property<*>, PropertyAdapter.PropertyViewHolder,
    PropertyAdapter.PreviewViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    private var listener: PropertyListener? = null

    private var items: List<Property<*>>? = null

    override var models: List<Property<*>>?
        get() = items
        set(value) {
            items = value
            notifyDataSetChanged()
        }

    var properties: List<Property<*>>?
        get() = items
        set(value) {
            // Rows are matched by propertyId, so an edited property keeps its row.
            val old = items
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old?.size ?: 0
                override fun getNewListSize() = value?.size ?: 0
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    old!![oldItemPosition].propertyId == value!![newItemPosition].propertyId
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    old!![oldItemPosition] == value!![newItemPosition]
            }, true)
            items = value
            diff.dispatchUpdatesTo(this)
        }

    fun setListener(listener: PropertyListener?) {
        this.listener = listener
        notifyDataSetChanged()
    }

    fun selectProperty(property: Property<*>?) {
        timeline.onSelect(property)
    }

    override fun onCreateViewItemHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        val holder = PropertyViewHolder(inflater.inflate(R.layout.v2_layout_tools_property, parent, false))
        holder.subscribe()
        return holder
    }

    override fun onCreateViewHeaderHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val holder = PreviewViewHolder(inflater.inflate(R.layout.v2_layout_tools_preview, parent, false))
        holder.bind(frames)
        holder.subscribe()
        return holder
    }

    override fun onBindViewHeaderHolder(holder: PreviewViewHolder, position: Int) = Unit

    override fun onBindViewItemHolder(holder: PropertyViewHolder, position: Int, positionInModel: Int) {
        holder.bind(getItem(position))
    }

    inner class PropertyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val propertyView = view as PropertyView
        private var offsetDisposable: Disposable? = null
        private var selectDisposable: Disposable? = null

        init {
            view.subscribeWhileAttached(::subscribe) {
                offsetDisposable?.dispose()
                selectDisposable?.dispose()
            }
        }

        fun bind(property: Property<*>) {
            propertyView.property = property
            propertyView.changeListener = listener
            propertyView.edgeListener = edgeListener
            propertyView.setContentWidth(timeline.width)
            propertyView.selectProperty(timeline.selectedPropertyValue)
        }

        fun subscribe() {
            offsetDisposable?.dispose()
            offsetDisposable = timeline.offset.subscribe { propertyView.setOffsetScroll(it) }
            selectDisposable?.dispose()
            selectDisposable = timeline.selectProperty.subscribe { propertyView.selectProperty(it.value) }
        }
    }

    inner class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val preview = view as PreviewView
        private var disposable: Disposable? = null

        init {
            view.subscribeWhileAttached(::subscribe) { disposable?.dispose() }
        }

        fun bind(frames: List<FrameModelView>) {
            preview.setFrames(frames)
        }

        fun subscribe() {
            disposable?.dispose()
            disposable = timeline.offset.subscribe { preview.scrollTo(it, 0) }
        }
    }
}
