/*
 * Horizontal list of tools backed by a ToolsAdapter. initTools builds the adapter from a
 * ModifierManager, wires the undo and purchase callbacks and attaches it, and setItems then hands
 * it the tools. initTools must run before setItems, because toolsAdapter is lateinit and reading
 * it earlier throws.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.ffmpeg.model.Tool
import editor.video.motion.fast.slow.view.adapter.ToolsAdapter
import editor.video.motion.fast.slow.view.widget.modifier.ModifierManager

class MultiToolsRecyclerView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

	lateinit var toolsAdapter: ToolsAdapter

	init {
		layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
		setHasFixedSize(true)
	}

	fun initTools(manager: ModifierManager, undoListener: View.OnClickListener, purchaseListener: (Tool) -> Unit) {
		toolsAdapter = ToolsAdapter(context, manager)
		toolsAdapter.setUndoListener(undoListener)
		toolsAdapter.setPurchaseListener(purchaseListener)
		adapter = toolsAdapter
	}

	fun setItems(list: List<Tool>) {
		// The first tool is dropped, so [a, b, c] shows [b, c]. An empty list throws, because
		// subList(1, 0) has a start past its end.
		toolsAdapter.setTools(list.subList(1, list.size))
	}
}
