/*
 * Shows the adapter's Float items as speed labels, one TextView row per value.
 */
package com.lordevio.ui.speed.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter

import editor.video.motion.fast.slow.R

import java.text.NumberFormat
import java.util.Locale

class ValuesPickerAdapter(val context: Context) : BaseRecyclerViewAdapter<Float, ValueViewHolder>() {
  private val inflater = LayoutInflater.from(context)
  /**
   * The English locale keeps '.' as the decimal point, and at most two fraction digits are shown,
   * so 0.25 gives "×0.25", 1.0 gives "×1" and 0.333 gives "×0.33".
   */
  private val numberFormat = NumberFormat.getInstance(Locale.ENGLISH).apply {
    maximumFractionDigits = 2
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder {
    val view = inflater.inflate(R.layout.v2_speed_layout_label, parent, false)
    return ValueViewHolder(view)
  }

  override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
    val value = getItem(position)
    holder.bind("×${numberFormat.format(value)}")
  }
}
