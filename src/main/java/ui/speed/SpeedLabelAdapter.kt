/*
 * A list adapter over Float values that shows each value as text in the label layout. The
 * formatter passed in turns each Float into a String, so the same adapter can show multipliers or
 * intervals depending on the formatter supplied.
 */
package ui.speed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import editor.video.motion.fast.slow.R
import ui.adapter.BaseListAdapter

class SpeedLabelAdapter(
        private val context : Context,
        private val formatter: (Float) -> String,
) : BaseListAdapter<Float, SpeedLabelHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: SpeedLabelHolder, position: Int) {
        val value = getItem(position)
        holder.bindText(formatter(value))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedLabelHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        val view = inflater.inflate(R.layout.v2_speed_layout_label , parent , false)
        return SpeedLabelHolder(view)
    }


}
