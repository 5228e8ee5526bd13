/*
 * Shows a selectable row of filters in a RecyclerView. Keys set the item count and identity, while
 * titles and preview images are read at the same index, and purchases decide which rows show a
 * lock. Setting keys resets the preview slots, and setPreview then fills them one key at a time.
 * The selected index is kept in selectedPos. A tap highlights the tapped row, takes the accent
 * colour off the previously highlighted one, and passes the selected key to listener.
 */
package editor.video.motion.fast.slow.view.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import editor.video.motion.fast.slow.R

class FilterAdapter : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    /**
     * Replacing the keys allocates a fresh all-null previews array of the same size, so previews
     * set for the old keys are dropped; a null list leaves previews untouched.
     */
    var keys: List<String>? = null
        set(value) {
            field = value
            value?.let {
                previews = Array(it.size, { null })
            }
            notifyDataSetChanged()
        }
    var purchases: List<Boolean>? = null
        set(value) {
            val _value = field
            // A redraw happens only when a non-null list replaces a different non-null one; the
            // first assignment, or setting null, only stores the value.
            if (_value != null && value != null && _value != value) {
                field = value
                notifyDataSetChanged()
            } else {
                field = value
            }
        }
    var defaultPreview: List<Int>? = null
    var titles: List<String>? = null
    var previews: Array<String?>? = null
    var selectedPos = 0
    var listener: ((key: String) -> Unit)? = null
    /**
     * TextView of the row last drawn or tapped as selected, so a tap can recolour it without
     * rebinding the whole list.
     */
    private var lastView: TextView? = null

    fun setPreview(key: String, preview: String) {
        // Unknown keys give -1 and are ignored; otherwise only that one row is redrawn.
        val position = keys?.indexOf(key)
        if (position != null && position != -1) {
            previews?.set(position, preview)
            notifyItemChanged(position)
        }
    }

    fun selectKey(key: String?) {
        key?.let {
            val position = keys?.indexOf(it)
            if (position != null && position != -1)
                this.selectedPos = position
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null when there are no keys or selectedPos is past the end of the list.
     */
    fun selectedKey(): String?
            = if (keys != null && selectedPos < keys!!.size) keys?.get(selectedPos) else null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Requires titles to be set and at least as long as keys.
        holder.textFilter.text = titles!![position]
        // A preview string set through setPreview wins. Otherwise the drawable at the same index
        // of defaultPreview is used, and if that list is shorter, neither branch loads an image.
        if (previews != null && previews!![position] != null) {
            Glide.with(holder.imageFilter).load(previews!![position]).into(holder.imageFilter)
        } else if(defaultPreview != null && position < defaultPreview!!.size){
            Glide.with(holder.imageFilter).load(defaultPreview!![position])
                    .into(holder.imageFilter)
        }

        val colorBlack = ContextCompat.getColor(holder.view.context, android.R.color.black)
        val colorAccent = ContextCompat.getColor(holder.view.context, R.color.accent)

        if (position == selectedPos) {
            holder.textFilter.setTextColor(colorAccent)
            lastView = holder.textFilter
        } else {
            holder.textFilter.setTextColor(colorBlack)
        }

        // The lock is shown for filters that have not been purchased
        if (purchases != null) {
            if (!purchases!![holder.adapterPosition])
                holder.lockFilter.visibility = View.VISIBLE
            else
                holder.lockFilter.visibility = View.INVISIBLE
        } else {
            holder.lockFilter.visibility = View.INVISIBLE
        }
        holder.view.setOnClickListener {
            selectedPos = position
            lastView?.setTextColor(colorBlack)
            lastView = holder.textFilter
            holder.textFilter.setTextColor(colorAccent)
            notifyListener()
        }
    }

    fun notifyListener() {
        val key = selectedKey()
        if (key != null) {
            listener?.invoke(key)
        }
    }

    override fun getItemCount(): Int = keys?.size ?: 0

    inner class ViewHolder(val view: View) :RecyclerView.ViewHolder(view) {
        var textFilter: TextView = view.findViewById(R.id.textFilter)
        var imageFilter: ImageView = view.findViewById(R.id.imageFilter)
        var lockFilter: ImageView = view.findViewById(R.id.lockFilter)
    }

}
