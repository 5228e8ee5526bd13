/*
 * Shows search results in one of four display states: the result items, or a single progress,
 * empty or error row. The state alone sets the row count and the view type of every position.
 * onCreateViewHolder and onBindViewHolder then dispatch on that type to the subclass's create
 * hooks and its optional bind hooks. Changing the state redraws the whole list. New items redraw
 * only while in Search, so items set during Loading appear when the state becomes Search.
 */
package com.lordevio.ui.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SearchRecyclerViewAdapter<
    Item,
    ItemHolder : RecyclerView.ViewHolder,
    ProgressHolder : RecyclerView.ViewHolder,
    EmptyHolder : RecyclerView.ViewHolder,
    ErrorHolder : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class State { Search, Loading, Empty, Error }

    /**
     * viewType is the RecyclerView type id. size is the number of rows shown in the matching
     * non-search state.
     */
    enum class Type(val viewType: Int, val size: Int) {
        Item(0, 1), Empty(1, 1), Progress(2, 1), Error(3, 1)
    }

    /**
     * The state starts as Loading, so a new adapter shows one progress row. Assigning the same
     * state again does not redraw.
     */
    var state: State = State.Loading
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var items: List<Item>? = null
        set(value) {
            field = value
            if (state == State.Search) notifyDataSetChanged()
        }

    /**
     * Every position gets the same type, because the state decides it.
     */
    override fun getItemViewType(position: Int): Int = when (state) {
        State.Search -> Type.Item.viewType
        State.Loading -> Type.Progress.viewType
        State.Empty -> Type.Empty.viewType
        State.Error -> Type.Error.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            when (getItemViewType(position)) {
                Type.Item.viewType -> {
                    // If items is null the count is zero, so this branch is never reached.
                    onBindItemHolder(holder as ItemHolder, items!![position], position)
                }
                Type.Empty.viewType -> {
                    onBindEmptyHolder(holder as EmptyHolder, position)
                }
                Type.Progress.viewType -> {
                    onBindProgressHolder(holder as ProgressHolder, position)
                }
                Type.Error.viewType -> {
                    onBindErrorHolder(holder as ErrorHolder, position)
                }
                else -> Unit
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when {
            viewType == Type.Item.viewType -> onCreateItemHolder(inflater, parent)
            viewType == Type.Progress.viewType -> onCreateProgressHolder(inflater, parent)
            viewType == Type.Empty.viewType -> onCreateEmptyHolder(inflater, parent)
            viewType == Type.Error.viewType -> onCreateErrorHolder(inflater, parent)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * For example, Search with 5 items gives 5 rows, while Loading, Empty or Error each give
     * exactly 1.
     */
    override fun getItemCount(): Int = when (state) {
        State.Search -> items?.size ?: 0
        State.Loading -> Type.Progress.size
        State.Empty -> Type.Empty.size
        State.Error -> Type.Error.size
    }

    /**
     * These bind hooks do nothing by default, so a subclass overrides only those whose rows need
     * data.
     */
    open fun onBindErrorHolder(holder: ErrorHolder, position: Int) {}
    open fun onBindEmptyHolder(holder: EmptyHolder, position: Int) {}
    open fun onBindItemHolder(holder: ItemHolder, item: Item, position: Int) {}
    open fun onBindProgressHolder(holder: ProgressHolder, position: Int) {}

    abstract fun onCreateErrorHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ErrorHolder

    abstract fun onCreateEmptyHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): EmptyHolder

    abstract fun onCreateItemHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemHolder

    abstract fun onCreateProgressHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ProgressHolder
}
