/*
 * Provides a bottom strip of seven tool icons that records one selected icon and reports its view
 * id through selectedListener. Every click on an icon goes through onClick to setSelected, which
 * stores the view and invokes the listener with its id. The selection survives view recreation:
 * onSaveInstanceState stores the selected id in SavedState, and onRestoreInstanceState reselects
 * the icon in toolViews with that id. The panel also pads its bottom by the system window inset.
 */
package com.lordevio.ui.tools.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import editor.video.motion.fast.slow.R

class ToolsPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var selectedView: ImageView? = null
    private var toolViews: Array<ImageView>? = null

    var selectedListener: ((Int) -> Unit)? = null

    init {
        inflate(context, R.layout.v2_layout_tools_panel, this)

        // selectedListener is still null while the constructor runs, so colorAdjustment is
        // preselected without notifying anyone.
        setSelected(findViewById(R.id.colorAdjustment))
        // The !! calls throw during inflation if the layout lacks any of these ids, and this array
        // is the only set of views restore can match against.
        toolViews = arrayOf(
                findViewById<ImageView>(R.id.colorAdjustment)!!,
                findViewById<ImageView>(R.id.filters)!!,
                findViewById<ImageView>(R.id.text)!!,
                findViewById<ImageView>(R.id.stickers)!!,
                findViewById<ImageView>(R.id.record)!!,
                findViewById<ImageView>(R.id.music)!!,
                findViewById<ImageView>(R.id.canvas)!!
        )

        toolViews?.forEach {
            it.setOnClickListener(this)
        }
        applyWindowInsets()
    }

    private fun applyWindowInsets() {
        // The method reference replaces the view's default inset handling with applyBottomInset.
        ViewCompat.setOnApplyWindowInsetsListener(this, ::applyBottomInset)
    }

    // Keeps the panel above the bottom system inset.
    private fun applyBottomInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
        // Returning the insets unconsumed lets the FrameLayout still pass them on to its children.
        return insets
    }

    /**
     * Only the reference is stored and the listener called; nothing here changes how the icons
     * look, and a null view clears the selection without a callback.
     */
    private fun setSelected(view: ImageView?) {
        selectedView = view
        view?.run { selectedListener?.invoke(id) }
    }

    /**
     * Clearing never notifies selectedListener, because setSelected skips the callback for null.
     */
    fun clearSelection() = setSelected(null)

    override fun onClick(view: View?) {
        if (view != null) {
            // The cast holds because this listener is registered only on the ImageViews in
            // toolViews.
            setSelected(view as ImageView)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        when (state) {
            is SavedState -> {
                // A saved id of 0 (nothing selected) matches no icon, so the selection made in
                // init stays; a match invokes selectedListener if it is already set.
                toolViews?.forEach {
                    if (it.id == state.selectedId) {
                        setSelected(it)
                    }
                }
                super.onRestoreInstanceState(state.superState)
            }
            else -> super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!
        return SavedState(superState).apply {
            // 0 encodes "no selection", since valid view ids are nonzero.
            selectedId = selectedView?.id ?: 0
        }
    }

    /**
     * selectedId is written after the superclass fields and read back in the same order by the
     * Parcel constructor.
     */
    class SavedState : BaseSavedState {

        var selectedId: Int = 0

        constructor(superState: Parcelable) : super(superState)
        constructor(input: Parcel) : super(input) {
            selectedId = input.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(selectedId)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(input: Parcel) = SavedState(input)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
