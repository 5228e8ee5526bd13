/*
 * A horizontal, fixed-size RecyclerView of colors backed by ColorsAdapter. selectColor forwards
 * the selection to the adapter, and setListener reports each picked item as a plain Int color.
 */
package com.lordevio.ui.tools.editor.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kb.ColorsAdapter

class ColorsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    private val adapter = ColorsAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setHasFixedSize(true)
        setAdapter(adapter)
    }

    fun selectColor(color: Int) {
        adapter.selectColor(color)
    }

    fun setListener(listener: (Int) -> Unit) {
        // Unwraps the adapter's item to its color so callers see only the Int.
        adapter.setColorListener { listener(it.color) }
    }

}
