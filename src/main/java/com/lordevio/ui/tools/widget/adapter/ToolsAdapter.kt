/*
 * Drives a RecyclerView that shows one preview header followed by one row per Property, with every
 * holder following the scroll offset and selection streams of a shared PropertiesStateBehavior.
 * Assigning models diffs the new list against the previous one before swapping it in. Rows report
 * user actions to the adapter, which forwards them to changeListener. Each holder hands its
 * subscribe method and a dispose block to subscribeWhileAttached.
 */
package com.lordevio.ui.tools.widget.adapter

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
import com.lordevio.ui.edit.widget.property.PropertyListener
import com.lordevio.ui.edit.widget.property.PropertyView

import editor.video.motion.fast.slow.R

import io.reactivex.disposables.Disposable

class ToolsAdapter(
	val context: Context,
	val stateBehavior: PropertiesStateBehavior,
	val frames: List<FrameModelView>,
	val edgeListener: PropertiesView.EdgeListener?
) : ReverseHeaderRecyclerViewAdapter<Property<*>, ToolsAdapter.PropertyViewHolder,
	ToolsAdapter.PreviewViewHolder>(), PropertyListener {

	private val inflater = LayoutInflater.from(context)

	var changeListener: PropertyListener? = null

	private var _models: List<Property<*>>? = null

	override var models: List<Property<*>>?
		get() = _models
		set(value) {
			// The diff runs before _models changes, with the new list first and the old second,
			// and moves detected. A null list counts as empty, so going from null to three items
			// dispatches three inserts.
			val diffResult = DiffUtil.calculateDiff(PropertyDiffUtil(value, _models), true)
			_models = value
			// Updates are dispatched only after _models holds the new list, so bind calls
			// triggered by them read the new items.
			diffResult.dispatchUpdatesTo(this)
		}

	override fun onCreateViewItemHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
		val root = inflater.inflate(R.layout.v2_layout_tools_property, parent, false)
		val holder = PropertyViewHolder(root)
		holder.setWidth(stateBehavior.width)
		// Subscribed per holder at creation and on each attach, not per bind, so recycled holders do
		// not pile up subscriptions. The width is also fixed here and is not reapplied on bind.
		holder.subscribe()
		return holder
	}

	override fun onCreateViewHeaderHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
		val root = inflater.inflate(R.layout.v2_layout_tools_preview, parent, false)
		val holder = PreviewViewHolder(root)
		// The header's frames are set only here, because onBindViewHeaderHolder does nothing.
		holder.bind(frames)
		holder.subscribe()
		return holder
	}

	override fun onBindViewHeaderHolder(holder: PreviewViewHolder, position: Int) {
	}

	override fun onBindViewItemHolder(
		holder: PropertyViewHolder,
		position: Int,
		positionInModel: Int
	) {
		// Each bind reapplies the property, both listeners and the current selection, so a
		// recycled row does not show its previous item's selection until the next emission.
		holder.bind(getItem(position))
	}

	override fun onRemove(property: Property<*>) {
		changeListener?.onRemove(property)
	}

	override fun onSelect(property: Property<*>?) {
		// Only selection also goes into stateBehavior. The other callbacks just forward and are
		// dropped when changeListener is null.
		stateBehavior.onSelect(property)
		changeListener?.onSelect(property)
	}

	override fun onHandles(property: Property<*>) {
		changeListener?.onHandles(property)
	}

	override fun onDouble(property: Property<*>) {
		changeListener?.onDouble(property)
	}

	override fun onChange(property: Property<*>) {
		changeListener?.onChange(property)
	}

	override fun onSettings(property: Property<*>) {
		changeListener?.onSettings(property)
	}

	/**
	 * Arguments are new then old, the reverse of the usual order, and the models setter passes
	 * them that way.
	 */
	class PropertyDiffUtil(
		val new: List<Property<*>>?,
		val old: List<Property<*>>?
	) : DiffUtil.Callback() {
		/**
		 * Rows match by id. Changed contents are detected separately through Property equality.
		 */
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)
			= new?.get(newItemPosition)?.id == old?.get(oldItemPosition)?.id

		override fun getOldListSize() = old?.size ?: 0

		override fun getNewListSize() = new?.size ?: 0

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
			= new?.get(newItemPosition) == old?.get(oldItemPosition)
	}

	inner class PropertyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

		/**
		 * A layout whose root is not a PropertyView makes this cast throw.
		 */
		private val propertyView: PropertyView = view as PropertyView
		private var disposable: Disposable? = null
		private var disposable2: Disposable? = null

		init {
			view.subscribeWhileAttached(::subscribe) {
				disposable?.dispose()
				disposable2?.dispose()
			}
		}

		fun bind(property: Property<*>) {
			propertyView.setProperty(property)
			propertyView.changeListener = this@ToolsAdapter
			propertyView.edgeListener = edgeListener
			propertyView.setSelected(stateBehavior.selectedPropertyValue)
		}

		fun setWidth(width: Int) {
			propertyView.contentWidth = width
		}

		fun subscribe() {
			// Disposing before each new subscription keeps at most one subscription per stream,
			// even though subscribe runs at creation and again through subscribeWhileAttached.
			disposable?.dispose()
			disposable = stateBehavior.offset.subscribe {
				propertyView.setOffsetScroll(it)
			}

			disposable2?.dispose()
			disposable2 = stateBehavior.selectProperty.subscribe {
				propertyView.setSelected(it.value)
			}
		}
	}

	inner class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		private val preview: PreviewView = view as PreviewView
		private var disposable: Disposable? = null

		init {
			view.subscribeWhileAttached(::subscribe) { disposable?.dispose() }
		}

		fun bind(frames: List<FrameModelView>) {
			preview.setFrames(frames)
		}

		fun subscribe() {
			disposable?.dispose()
			disposable = stateBehavior.offset.subscribe {
				// The offset scrolls the preview only horizontally, with y kept at 0.
				preview.scrollTo(it, 0)
			}
		}
	}
}
