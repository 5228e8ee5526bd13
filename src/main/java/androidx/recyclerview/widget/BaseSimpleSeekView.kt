/*
 * Lays frames out horizontally and derives the offset from them through OffsetUtils.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import com.lordevio.ui.edit.widget.model.OffsetUtils

abstract class BaseSimpleSeekView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : BaseRecyclerSeekView(context, attributeSet, defStyle) {
    /**
     * The same instance is the layout manager and the one OffsetUtils measures with.
     */
    private val llm = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val offsetCalculator = OffsetUtils(context, llm)

    init {
        layoutManager = llm
    }

    override fun offset(): Int {
        return offsetCalculator.offset(frames())
    }
}
