/*
 * Shows one PropertiesView as the only row of a RecyclerView, feeding it the property list, the
 * change and edge listeners, and the scroll offsets from the PropertiesStateBehavior.
 * onCreateViewHolder inflates the view, keeps it in propertiesView, sets its width and subscribes
 * it to the offset stream. onBindViewHolder then hands it the current list.
 */
package com.lordevio.ui.speed.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.App
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.widget.property.PropertiesStateBehavior
import com.lordevio.ui.edit.widget.property.PropertiesView
import edit.player.PropertyListener

import editor.video.motion.fast.slow.R

import io.reactivex.disposables.Disposable

class SpeedAdapter(
        val context: Context,
        val stateBehavior: PropertiesStateBehavior,
        val edgeListener: PropertiesView.EdgeListener?) : RecyclerView.Adapter<SpeedAdapter.PropertyViewHolder>() {

  private val inflater = LayoutInflater.from(context)
  /**
   * The setter also pushes the list straight into the live view, so it updates without a rebind.
   * Before any view exists it is only stored for the next bind.
   */
  var properties: List<Property<*>> = emptyList()
    set(value) {
      field = value
      propertiesView?.properties = field
    }
  var changeListener: PropertyListener? = null
  var propertiesView: PropertiesView? = null

  fun invalidateProperties() {
    propertiesView?.invalidate()
  }

  fun unselect() {
    propertiesView?.selectProperty(null)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
    // Each new holder overwrites this reference, so the properties setter, invalidateProperties
    // and unselect act on the most recently inflated view.
    propertiesView = inflater.inflate(R.layout.v2_layout_tools_properties, parent, false) as PropertiesView
    // The tutorial handles are turned on only when shouldShow returns true for this key.
    if (App.tutorials().shouldShow("tutorial_handles_tap", 2)) {
      propertiesView!!.draw.setTutorialHandles(true)
    }
    return PropertyViewHolder(propertiesView!!).apply {
      setWidth(stateBehavior.width)
      subscribe()
    }
  }

  override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
    holder.bind(properties)
  }

  /**
   * Always exactly one row, so the position is never read.
   */
  override fun getItemCount() = 1

  override fun getItemViewType(position: Int) = TYPE_PROPERTY

  inner class PropertyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val propertyView: PropertiesView = view as PropertiesView
    private var disposable: Disposable? = null

    fun bind(properties: List<Property<*>>) {
      propertyView.properties = properties
      propertyView.changeListener = changeListener
      propertyView.edgeListener = edgeListener
    }

    fun setWidth(width: Int) {
      propertyView.setContentWidth(width)
    }

    fun subscribe() {
      // Disposing the earlier subscription first leaves at most one live subscription per holder,
      // even if subscribe is called again.
      disposable?.dispose()
      disposable = stateBehavior.offset
        .subscribe { propertyView.setOffsetScroll(it) }
    }
  }

  companion object {
    const val TYPE_PROPERTY = 0
    const val SIZE_PRE_ITEMS = 1
  }
}
