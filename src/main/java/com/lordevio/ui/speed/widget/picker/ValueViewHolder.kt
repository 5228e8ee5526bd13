/*
 * Holds one picker row whose root must be a TextView, and bind replaces its text.
 */
package com.lordevio.ui.speed.widget.picker

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ValueViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
  val text = view as TextView

  fun bind(value: String) {
    text.text = value
  }
}
