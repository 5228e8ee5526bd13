/*
 * Feeds a list of packs to CardViewHolder rows. It reports the feed view once, when the adapter is
 * created.
 */
package com.lordevio.ui.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lordevio.core.data.entities.PackModel
import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter
import com.lordevio.ui.base.analytics.Tracker

import editor.video.motion.fast.slow.R

class CardsAdapter(
    val context: Context,
    packs: List<PackModel>
) : BaseRecyclerViewAdapter<PackModel, CardViewHolder>() {

    init {
        models = packs
        // Runs once per adapter instance, not each time a row binds.
        Tracker.storeFeedView(packs)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var callbackItem: ((PackModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = inflater.inflate(R.layout.v2_layout_store_filters_collection_item, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(getItem(position))
        // Assigned after bind, which works because the holder reads the callback only when a card
        // is tapped.
        holder.callback = callbackItem
    }
}
