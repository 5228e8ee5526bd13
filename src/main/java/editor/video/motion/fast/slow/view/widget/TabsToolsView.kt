/*
 * Builds the same four-tab panel as the multi-tools variant, but with text tabs. The selected tab
 * is shown through icon and text colors instead of an underline. The tab and tools arrays are
 * lazy, so they are resolved from the view cache the first time init touches them, which happens
 * after the layout is inflated. setSelected recolors all the tabs, shows only the matching tools
 * view and reports that view's id to the listener. ToolsSavedState carries the selected index
 * across recreation.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Analytics
import editor.video.motion.fast.slow.core.utils.ViewUtils
import java.util.HashMap

class TabsToolsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Each lazy body runs on first access. init reaches that access only after View.inflate, so
     * the ids it looks up exist by then.
     */
    private val tabIds: Array<Int> by lazy { arrayOf(R.id.tabMusic, R.id.tabEffects, R.id.tabFrames, R.id.tabFilters) }
    private val tabViews: Array<TextView> by lazy {
        arrayOf(
                findCachedViewById(R.id.tabMusic) as TextView,
                findCachedViewById(R.id.tabEffects) as TextView,
                findCachedViewById(R.id.tabFrames) as TextView,
                findCachedViewById(R.id.tabFilters) as TextView
                ) }
    private val toolViews: Array<View> by lazy { arrayOf(
                findCachedViewById(R.id.toolsMusic),
                findCachedViewById(R.id.toolsEffects),
                findCachedViewById(R.id.toolsFrames),
                findCachedViewById(R.id.toolsFilters)
        ) }
    private var selectedIndex = 0

    /**
     * Receives the tools view id, not the tab index. It is null during init, so the first
     * selection at index 0 is not reported.
     */
    var selectedListener: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL

        setBackgroundResource(R.drawable.bg_tabs_panel)

        View.inflate(context, R.layout.layout_tools, this)

        // This first read of tabViews triggers the lookups and the TextView casts.
        tabViews.forEach { it.setOnClickListener(this) }

        setSelected(0)
    }

    /**
     * Resolves both color resources against the current context, then tints the tab icon and sets
     * the text color. A null tab is left untouched.
     */
    private fun applyTabColors(tabView: TextView?, colorIconId: Int, colorTextId: Int) {
        val colorIcon = ContextCompat.getColor(context, colorIconId)
        val colorText = ContextCompat.getColor(context, colorTextId)
        tabView?.let {
            ViewUtils.setIconTint(it, colorIcon)
            it.setTextColor(colorText)
        }
    }

    private fun setSelected(index: Int) {

        selectedIndex = index

        // Every tab is recolored on each call. For example, index 1 gives the effects tab the
        // selected colors and the other three tabs the unselected ones.
        tabViews.forEachIndexed { i, tabView ->
            val iconColorId = if (i == selectedIndex) R.color.tools_icon_selected else R.color.tools_icon_unselected
            val textColorId = if (i == selectedIndex) R.color.tools_text_selected else R.color.tools_text_unselected
            applyTabColors(tabView, iconColorId, textColorId)
        }

        val selectedToolsView = toolViews[index]

        toolViews.forEach {
            if (it == selectedToolsView) {
                // The other tools views become GONE, so hidden panels take up no space in the
                // layout.
                it.visibility = View.VISIBLE
                selectedListener?.invoke(it.id)
            } else
                it.visibility = View.GONE
        }
    }

    // Looks a view up once and keeps it by its id.
    fun findCachedViewById(viewId: Int): View {
        val cs = viewCache ?: kotlin.run { viewCache = HashMap();  viewCache!! }
        // getOrPut stores the result of the first findViewById call for this id and returns the
        // stored view on later calls.
        return cs.getOrPut(viewId) { findViewById<View>(viewId) }
    }

    override fun onClick(v: View?) {
        Analytics.clickTracker.trackClick(v)
        if (v != null) {
            // The tab's position in tabIds picks the tools view at the same position.
            tabIds.indexOf(v.id).let { setSelected(it) }
        }
    }





    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()
        return ToolsSavedState(parcelable).apply {
            selectedIndex = this@TabsToolsView.selectedIndex
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        when (state) {
            is ToolsSavedState -> {
                // Applying the restored index also notifies selectedListener. This happens before
                // the superclass restores its state.
                setSelected(state.selectedIndex)
                super.onRestoreInstanceState(state.superState)
            }
            else -> super.onRestoreInstanceState(state)
        }
    }




    /**
     * The parcel holds the base state and then the index. The Parcel constructor reads them in the
     * order writeToParcel writes them.
     */
    class ToolsSavedState : View.BaseSavedState {
        var selectedIndex = 0

        constructor(source: Parcel) : super(source) {
            selectedIndex = source.readInt()
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(selectedIndex)
        }

        companion object CREATOR : Parcelable.Creator<ToolsSavedState> {
            override fun createFromParcel(source: Parcel): ToolsSavedState {
                return ToolsSavedState(source)
            }

            override fun newArray(size: Int): Array<ToolsSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
