/*
 * Shows the fixed interval values 1 through 10 in a RecyclerView, one row per value inflated from
 * interval_item, with each row's IntervalView given the value at its position.
 */
package com.lordevio.ui.stopmo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter
import com.lordevio.ui.stopmo.widget.IntervalView

import editor.video.motion.fast.slow.R

class IntervalAdapter : BaseRecyclerViewAdapter<Long, IntervalAdapter.IntervalViewHolder>() {
    init {
        // The list is filled once at construction and is not changed anywhere in this class.
        models = intervals()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            IntervalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.interval_item, parent, false))

    override fun onBindViewHolder(holder: IntervalViewHolder, position: Int) {
        holder.bind()
    }

    inner class IntervalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var number: IntervalView = itemView.findViewById(R.id.number)

        fun bind() {
            // Reads adapterPosition at bind time rather than taking a position argument.
            number.setInterval(getItem(adapterPosition))
        }
    }


    companion object {
        /**
         * Exclusive upper bound: 1 until 11 yields 1..10, ten entries.
         */
        private const val INTERVAL_MAX = 11L

        fun intervals(): List<Long> {
            return mutableListOf<Long>().apply {
                addAll((1 until INTERVAL_MAX))
            }
        }
    }
}
