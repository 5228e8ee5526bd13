/*
 * Builds a vertical panel of four tabs and keeps one of them selected. Each tab has a matching
 * underline view and tools view. The constructor inflates the layout, collects the tab, underline
 * and tools views through the id-keyed view cache, routes tab clicks to this view and selects
 * index 0. A click is turned into an index through tabIds and passed to setSelected, which updates
 * the underlines, the hint, the visible tools view and the listener. The selected index is kept
 * across recreation by MultiToolsSavedState.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Analytics
import editor.video.motion.fast.slow.core.utils.ViewUtils
import java.util.HashMap

class TabsMultiToolsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Created on first use by findCachedViewById. It is declared above init so that its null
     * initializer runs before init starts caching views and does not wipe the cache afterwards.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * tabIds, tabViews, lineViews and toolViews are in the same order (music, effects, frames,
     * filters), so a single index picks the matching entry in each array.
     */
    private val tabIds: Array<Int>
    private val tabViews: Array<View>
    private val lineViews: Array<View>
    private val toolViews: Array<View>
    private var selectedIndex = 0

    /**
     * Receives the id of the tools view that was shown, not the tab index. It is still null while
     * init selects index 0, so that first selection is not reported.
     */
    var selectedListener: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_tabs_panel)

        View.inflate(context, R.layout.widget_multi_tools_tabs, this)

        tabIds = arrayOf(R.id.tabMusic, R.id.tabEffects, R.id.tabFrames, R.id.tabFilters)
        tabViews = arrayOf(findCachedViewById(R.id.tabMusic),
                findCachedViewById(R.id.tabEffects),
                findCachedViewById(R.id.tabFrames),
                findCachedViewById(R.id.tabFilters))
        lineViews = arrayOf(findCachedViewById(R.id.lineMusic),
                findCachedViewById(R.id.lineEffects),
                findCachedViewById(R.id.lineFrames),
                findCachedViewById(R.id.lineFilters))
        toolViews = arrayOf(findCachedViewById(R.id.toolsMusic),
                findCachedViewById(R.id.toolsEffects),
                findCachedViewById(R.id.toolsFrames),
                findCachedViewById(R.id.toolsFilters))

        for (view in tabViews) {
            view.setOnClickListener(this)
        }

        setSelected(0)
    }

    private fun setSelected(index: Int) {

        selectedIndex = index

        // Only the underline of the selected tab stays visible; the others keep their space.
        for ((i, lineView) in lineViews.withIndex())
            lineView.visibility = if (i == selectedIndex) View.VISIBLE else View.INVISIBLE

        val selectedToolsView = toolViews[index]

        // The hint is hidden only when the music tools are selected and shown for every other tab.
        if (selectedToolsView.id == R.id.toolsMusic) {
            val hintView = findCachedViewById(R.id.hint)
            ViewUtils.hide(hintView)
        } else {
            val hintView = findCachedViewById(R.id.hint)
            ViewUtils.show(hintView)
        }

        for (toolsView in toolViews) {
            if (toolsView == selectedToolsView) {
                ViewUtils.show(toolsView)
                // Fires on every setSelected call, including when the tab that is already selected
                // is tapped again.
                selectedListener?.invoke(toolsView.id)
            } else {
                ViewUtils.hide(toolsView)
            }
        }
    }

    // Looks a view up once and keeps it by its id.
    fun findCachedViewById(viewId: Int): View {
        // The map is created on the first call. After a view is cached, later calls for the same
        // id return it without calling findViewById again.
        val cs = viewCache ?: kotlin.run { viewCache = HashMap<Int, View>(); viewCache!! }
            val exists = cs[viewId]
            return if (exists == null) {
                val fresh = findViewById<View>(viewId)
                cs[viewId] = fresh
                fresh
            } else {
                exists
            }
    }

    override fun onClick(v: View?) {
        Analytics.clickTracker.trackClick(v)
        if (v != null) {
            // Turns the clicked tab's id back into its position. For example, R.id.tabFrames gives
            // 2, which shows toolsFrames and underlines lineFrames.
            val index = tabIds.indexOf(v.id)

            setSelected(index)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()

        // The index is stored together with the superclass state so the selection can be reapplied
        // after recreation.
        return MultiToolsSavedState(parcelable).apply {
            selectedIndex = this@TabsMultiToolsView.selectedIndex
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is MultiToolsSavedState) {
            // Reapplies the saved tab, which also notifies selectedListener, before the superclass
            // restores its own state.
            setSelected(state.selectedIndex)
            super.onRestoreInstanceState(state.superState)
        } else
            super.onRestoreInstanceState(state)
    }

    /**
     * The parcel holds the base state followed by one int. The Parcel constructor reads these in
     * the same order that writeToParcel writes them.
     */
    class MultiToolsSavedState : View.BaseSavedState {
        var selectedIndex = 0

        constructor(source: Parcel) : super(source) {
            selectedIndex = source.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(selectedIndex)
        }

        /**
         * It is named CREATOR because Android's Parcelable machinery uses that field to rebuild
         * the state from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<MultiToolsSavedState> {
            override fun createFromParcel(source: Parcel): MultiToolsSavedState {
                return MultiToolsSavedState(source)
            }

            override fun newArray(size: Int): Array<MultiToolsSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
