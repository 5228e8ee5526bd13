/*
 * Shows Tool items in a horizontal list through a ToolsAdapter2 instance owned by this view.
 * Selection, the listener and reset are all forwarded to that adapter. The saved state is a Bundle
 * that holds the superclass state and the adapter's selected position, and restoring it re-fires
 * the listener for the restored tool.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import editor.video.motion.fast.slow.ffmpeg.model.Tool
import editor.video.motion.fast.slow.view.adapter.ToolsAdapter2

class ToolsRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    companion object {
        const val ARGS_POSITION = "position"
    }

    private val toolsAdapter = ToolsAdapter2(context)

    val selected: Tool?
        get() = toolsAdapter.selectedTool

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = toolsAdapter
    }




    /**
     * The "superState" key used here must match the key read back in onRestoreInstanceState.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("superState", super.onSaveInstanceState())
            putInt(ARGS_POSITION, toolsAdapter.selectedPosition)
        }
    }

    override fun onRestoreInstanceState(bundle: Parcelable) {
        when (bundle) {
            is Bundle -> {
                // getInt returns 0 if the key is missing.
                val position = bundle.getInt(ARGS_POSITION)
                toolsAdapter.selectedPosition = position
                // Re-notify the listener about the restored selection.
                toolsAdapter.selectedTool?.let { tool -> toolsAdapter.listener?.invoke(tool) }

                // The superclass receives its own unwrapped state, not the whole Bundle.
                super.onRestoreInstanceState(bundle.getParcelable("superState"))
            }
            else -> super.onRestoreInstanceState(bundle)
        }
    }

    fun setItems(list: List<Tool>) {
        toolsAdapter.setItems(list)
    }




    fun setListener(toolSelectedListener: ((Tool) -> Unit)?) {
        toolsAdapter.listener = toolSelectedListener
    }

    fun resetSelection() {
        toolsAdapter.resetSelection()
    }
}
