/*
 * Puts one header row at adapter position 0 above a list of models. The adapter therefore always
 * reports one more item than there are models, and shows the header even when models is null or
 * empty. Subclasses supply the create and bind methods for both holder types. This class routes
 * each call by view type and converts adapter positions to model indexes through getModelPosition.
 */
package editor.video.motion.fast.slow.view.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

abstract class HeaderRecyclerViewAdapter<M, ItemHolder : RecyclerView.ViewHolder, HeaderHolder : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    var models: List<M>? = null
        set(models) {
            field = models
            notifyDataSetChanged()
        }

    abstract fun onBindViewHeaderHolder(holder: HeaderHolder, position: Int)
    abstract fun onBindViewItemHolder(holder: ItemHolder, position: Int, positionInModel: Int = position)
    abstract fun onCreateViewHeaderHolder(parent: ViewGroup, viewType: Int): HeaderHolder
    abstract fun onCreateViewItemHolder(parent: ViewGroup, viewType: Int): ItemHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType) {
            // Every view type other than TYPE_HEADER gets an item holder.
            TYPE_HEADER -> return onCreateViewHeaderHolder(parent, viewType)
            else -> return onCreateViewItemHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The casts are unchecked and hold only if the subclass's create methods return the
            // matching holder type for each view type.
            TYPE_HEADER -> onBindViewHeaderHolder(holder as HeaderHolder, position)
            else -> onBindViewItemHolder(holder as ItemHolder, position, getModelPosition(position))
        }
    }

    private fun isEmpty(): Boolean = models == null || models!!.isEmpty()

    // One extra item for the header
    override fun getItemCount(): Int = (models?.size ?: 0) + 1

    // The header takes adapter position 0
    open fun getModelPosition(adapterPosition: Int) = adapterPosition - 1

    /**
     * Example: adapter position 3 reads models[2]; overriding getModelPosition also changes which
     * model this returns.
     */
    fun getItem(position: Int): M = models!![getModelPosition(position)]

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_ITEM

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
