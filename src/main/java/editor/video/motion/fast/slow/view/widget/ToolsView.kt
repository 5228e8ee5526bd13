/*
 * A vertical panel that inflates four title TextViews and four tool views from one layout, pairs
 * them by array position, and shows only the tool whose title was last tapped. Taps on a title
 * reach onClick, which looks up the title's id in indexes and passes that position to setSelected.
 * setSelected recolors every title and makes the matching tool VISIBLE and the rest GONE. The
 * chosen index is written into a SavedState parcel and applied again on restore. indexes, titles
 * and tools must stay in the same order, since index i in each one means the same tab.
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
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.extensions.setDrawableColor

class ToolsView
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Title view ids in tab order; indexOf turns a clicked id back into a tab position.
    private var indexes: Array<Int>? = null
    private var titles: Array<TextView>? = null
    private var tools: Array<View>? = null
    private var selected: Int = 0

    // Receives the id of the tool view that was just shown, not its array position.
    var selectedListener: ((position: Int) -> Unit)? = null

    init {
        this.orientation = LinearLayout.VERTICAL
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.nero))
        inflate(context, R.layout.layout_tools, this)
        indexes = arrayOf(R.id.titleMusic, R.id.titleEffects, R.id.titleFrames,R.id.titleFilters)
        titles = arrayOf(findViewById<TextView>(R.id.titleMusic),
                findViewById<TextView>(R.id.titleEffects),
                findViewById<TextView>(R.id.titleFrames),
                findViewById<TextView>(R.id.titleFilters))
        tools = arrayOf(findViewById<MusicToolView>(R.id.toolsMusic),
                findViewById<EffectToolView>(R.id.toolsEffects),
                findViewById<FrameToolView>(R.id.toolsFrames),
                findViewById<FilterToolView>(R.id.toolsFilters))
        titles?.forEach {
            it.setOnClickListener(this)
        }
        // selectedListener cannot be set before the constructor ends, so this first selection
        // notifies no one.
        setSelected(position = 0)
    }

    private fun setSelected(position: Int) {
        this.selected = position
        titles?.forEachIndexed { i, textView ->
            if (i != selected) {
                setTextColors(textView, R.color.tools_icon_unselected, R.color.tools_text_unselected)
            } else {
                setTextColors(textView, R.color.tools_icon_selected, R.color.tools_text_selected)
            }
        }
        // The chosen tool is found by index, then matched by equality so that one loop can both
        // show it and hide the others.
        val selectedTool = tools?.get(selected)
        tools?.forEach { t ->
            if (t == selectedTool) {
                t.visibility = View.VISIBLE
                // Fires on every selection, including the one made during state restore.
                selectedListener?.invoke(t.id)
            } else {
                t.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        Tracker.tapTab(v)
        v?.let {
            indexes?.indexOf(v.id)?.let {
                setSelected(it)
            }
        }
    }

    // Resolves both color resources, then tints the title's drawable with one color and its text
    // with the other.
    private fun setTextColors(textView: TextView?, colorIconRes: Int, colorTextRes: Int) {
        val colorIcon = ContextCompat.getColor(context, colorIconRes)
        val colorText = ContextCompat.getColor(context, colorTextRes)
        textView?.setDrawableColor(colorIcon)
        textView?.setTextColor(colorText)
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        val savedState = SavedState(parcelable)
        savedState.selected = selected
        return savedState
    }

    // The tab is selected before the parent state is restored; any other Parcelable goes straight
    // to the parent.
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            setSelected(state.selected)
            super.onRestoreInstanceState(state.superState)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    // Parcelable state holding the selected index; writeToParcel writes it after the parent state
    // and the Parcel constructor reads it back in that same order.
    class SavedState : View.BaseSavedState {

        var selected: Int = 0

        constructor(superState: Parcelable) : super(superState)

        constructor(`in`: Parcel) : super(`in`) {
            this.selected = `in`.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(this.selected)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
