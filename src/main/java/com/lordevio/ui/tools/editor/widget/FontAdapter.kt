/*
 * Lists the fonts from Font.all() as titles, each drawn in its own font, and keeps one row
 * highlighted. Binding highlights the row whose position equals selectPosition and remembers its
 * holder. A tap stores the new position, passes the font to callback, dims the remembered holder
 * and highlights the tapped one, so only those two rows change without a rebind.
 */
package com.lordevio.ui.tools.editor.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordevio.core.extensions.setResourceColor
import com.lordevio.core.extensions.setResourceFont
import com.lordevio.core.items.Font
import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter

import editor.video.motion.fast.slow.R

class FontAdapter(val callback: (Font) -> Unit)
  : BaseRecyclerViewAdapter<Font, FontAdapter.FontViewHolder>() {

  var selectPosition = 0
  /**
   * Holder last highlighted; the click listener dims it before moving the highlight to the tapped
   * row.
   */
  private var selectedHolder: FontViewHolder? = null

  init {
    models = Font.all()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
    val item = LayoutInflater.from(parent.context).inflate(R.layout.font_item, parent, false)
    return FontViewHolder(item)
  }

  override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
    holder.bind(position)
    holder.setSelection(position == selectPosition)
    if (position == selectPosition) selectedHolder = holder
    holder.title.setOnClickListener {
      selectPosition = position
      // A null model list falls back to Font.ROBOTO rather than failing.
      val font = models?.get(position) ?: Font.ROBOTO
      callback.invoke(font)
      selectedHolder?.setSelection(false)
      selectedHolder = holder
      selectedHolder?.setSelection(true)
    }
  }

  inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var title: TextView = itemView.findViewById(R.id.title)

    fun bind(position: Int) {
      val font = models?.get(position) ?: Font.ROBOTO
      title.text = font.title
      title.setResourceFont(font.id)
    }

    fun setSelection(isSelection: Boolean) {
      if (isSelection) {
        title.setTextColor(Color.WHITE)
      } else {
        // Unselected titles use a translucent white colour resource.
        title.setResourceColor(R.color.white_alpha_30)
      }
    }
  }
}
