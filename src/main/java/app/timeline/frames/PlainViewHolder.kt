/*
 * A holder for an empty View of fixed size, made by createView, used to fill space among timeline
 * items.
 */
package app.timeline.frames

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlainViewHolder(@Suppress("UNUSED_PARAMETER") private val view: View) : RecyclerView.ViewHolder(view) {

	companion object {
		fun createView(context: Context, width: Int, height: Int): View =
				View(context)
						.also { it.layoutParams = RecyclerView.LayoutParams(width, height) }
	}

}
