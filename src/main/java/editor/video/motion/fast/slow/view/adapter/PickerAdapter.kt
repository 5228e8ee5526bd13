/*
 * Shows a list of Long values, each through an IntervalView, and scrolls the given RecyclerView to
 * an item when it is tapped.
 */
package editor.video.motion.fast.slow.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.IntervalView

class PickerAdapter(private val dataList: List<Long>, recyclerView: RecyclerView) : RecyclerView.Adapter<PickerAdapter.TextVH>() {

    /**
     * Kept from the constructor so item taps can scroll the list that hosts this adapter.
     */
    private var recyclerView: RecyclerView? = recyclerView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextVH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.picker_item, parent, false)
        return TextVH(v)
    }

    override fun onBindViewHolder(holder: TextVH, position: Int) {
        holder.pickerTxt.setInterval(dataList[position])

        holder.pickerTxt.setOnClickListener {
            // Uses the position captured when this row was bound; smoothScrollToPosition animates
            // the list until that item is visible.
            recyclerView?.smoothScrollToPosition(position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    class TextVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pickerTxt: IntervalView = itemView.findViewById(R.id.picker_item)

    }
}
