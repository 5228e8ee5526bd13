/*
 * Adapter that shows either a list of items or a single placeholder row for loading, empty or
 * error, chosen by state. getItemCount and getItemViewType both switch on state.
 * onCreateViewHolder and onBindViewHolder then dispatch on the resulting view type to the
 * subclass's create and bind method for that kind of row. Items can be replaced at any time, but
 * setItems only redraws while in Search. In other states, new items appear once the state switches
 * to Search.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class StateAdapter<Item : Any, VHI : RecyclerView.ViewHolder, VHL : RecyclerView.ViewHolder, VHE : RecyclerView.ViewHolder, VHR : RecyclerView.ViewHolder>
    :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class State {
        Search, Loading, Empty, Error
    }

    /**
     * typeId is the value returned from getItemViewType. spanCount serves as the row count for
     * each placeholder state, so each of those states shows exactly one row.
     */
    enum class ViewType(val typeId: Int, val spanCount: Int) {
        Item(0, 1),
        Empty(1, 1),
        Progress(2, 1),
        Error(3, 1)
    }

    private var items: List<Item>? = null
    /**
     * Starts in Loading, so a new adapter shows one progress row until setState is called.
     */
    // Setting the current state again does nothing and skips the full redraw.
    var state: State = State.Loading
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun getItemCount(): Int {
        return when (state) {
            State.Loading -> ViewType.Progress.spanCount
            // Search with a null list shows no rows rather than the Empty row, so switching to
            // Empty is up to the caller.
            State.Search -> items?.size ?: 0
            State.Empty -> ViewType.Empty.spanCount
            State.Error -> ViewType.Error.spanCount
        }
    }

    /**
     * Every position gets the same type, since all rows in one state are of one kind.
     */
    override fun getItemViewType(position: Int): Int {
        return when (state) {
            State.Loading -> ViewType.Progress.typeId
            State.Search -> ViewType.Item.typeId
            State.Empty -> ViewType.Empty.typeId
            State.Error -> ViewType.Error.typeId
        }
    }

    fun setItems(value: List<Item>?) {
        items = value
        if (state == State.Search) {
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type: Int = getItemViewType(position)
        if (type == ViewType.Item.typeId) {
            @Suppress("UNCHECKED_CAST")
            bindItem(holder as VHI, items!![position], position)
        } else if (type == ViewType.Empty.typeId) {
            @Suppress("UNCHECKED_CAST")
            bindEmpty(holder as VHE, position)
        } else if (type == ViewType.Progress.typeId) {
            @Suppress("UNCHECKED_CAST")
            bindProgress(holder as VHL, position)
        } else if (type == ViewType.Error.typeId) {
            @Suppress("UNCHECKED_CAST")
            bindError(holder as VHR, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewType.Item.typeId -> createItemHolder(inflater, parent)
            ViewType.Progress.typeId -> createProgressHolder(inflater, parent)
            ViewType.Empty.typeId -> createEmptyHolder(inflater, parent)
            ViewType.Error.typeId -> createErrorHolder(inflater, parent)
            else -> throw IllegalArgumentException()
        }
    }

    abstract fun createItemHolder(inflater: LayoutInflater, parent: ViewGroup): VHI
    abstract fun createErrorHolder(inflater: LayoutInflater, parent: ViewGroup): VHR
    abstract fun createProgressHolder(inflater: LayoutInflater, parent: ViewGroup): VHL
    abstract fun createEmptyHolder(inflater: LayoutInflater, parent: ViewGroup): VHE

    /**
     * Empty and progress rows need no binding by default, while subclasses must bind error rows.
     */
    open fun bindEmpty(holder: VHE, position: Int) = Unit
    open fun bindProgress(holder: VHL, position: Int) = Unit
    abstract fun bindError(holder: VHR, position: Int)

    abstract fun bindItem(holder: VHI, item: Item, position: Int)

}
