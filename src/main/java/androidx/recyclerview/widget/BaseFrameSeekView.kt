package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import com.lordevio.ui.edit.widget.model.FrameModelView
import editframe.FrameInfo
import editframe.ScrollOffsetCalculator

/**
 * The seek strip of the cut and merge screens, whose adapters hold editframe.FrameInfo: the scroll
 * offset comes from ScrollOffsetCalculator, and the frames are handed to BaseRecyclerSeekView as
 * the FrameModelView they stand for, so seeking and fling handling are the same as in the editor.
 */
abstract class BaseFrameSeekView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : BaseRecyclerSeekView(context, attributeSet, defStyle) {
    private val llm = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val offsetCalculator = ScrollOffsetCalculator(context, llm)

    init {
        layoutManager = llm
    }

    abstract fun frameInfos(): List<FrameInfo>?

    override fun offset(): Int = offsetCalculator.computeScrollOffset(frameInfos())

    override fun frames(): List<FrameModelView>? = frameInfos()?.map {
        FrameModelView(
            it.frameUri, it.timestampUs, it.left, it.offsetStart, it.offsetEnd, it.trackStart,
            it.trackEnd, it.startPosition, it.endPosition, it.startTime, it.endTime, it.isLast,
            it.isPlaceholder
        )
    }
}
