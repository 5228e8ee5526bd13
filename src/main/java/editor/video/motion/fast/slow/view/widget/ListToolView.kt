/*
 * Horizontal RecyclerView that shows a FilterAdapter list. It survives state saving by storing the
 * selected key next to the parent's own state in a Bundle.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet

import editor.video.motion.fast.slow.view.adapter.FilterAdapter

import kotlin.jvm.JvmOverloads

open class ListToolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    val filterAdapter = FilterAdapter()

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = filterAdapter
    }

    fun setListener(listener: (String) -> Unit) {
        filterAdapter.listener = listener
    }

    fun key(): String? = filterAdapter.selectedKey()

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putString("key", filterAdapter.selectedKey())
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var viewState = state
        // States that are not a Bundle go to the parent untouched.
        if (viewState !is Bundle) {
            super.onRestoreInstanceState(viewState)
            return
        }
        // A Bundle here came from onSaveInstanceState. The saved key is selected again and the
        // listener is notified before the wrapped parent state is unwrapped, because the parent
        // expects the exact state object it produced.
        val bundle = viewState as Bundle?
        filterAdapter.selectKey(bundle!!.getString("key"))
        filterAdapter.notifyListener()
        viewState = bundle.getParcelable("superState")
        super.onRestoreInstanceState(viewState)
    }

}
