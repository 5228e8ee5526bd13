/*
 * An image view that acts as a Checkable switch, showing the enabled drawable while checked and
 * the disabled one otherwise. The two resource ids and the starting state come from XML
 * attributes, and setChecked swaps the image at once. toggle also notifies the listener, but
 * setChecked alone does not. The ids and the state are saved into ViewState and restored with the
 * view hierarchy.
 */
package mmd.kit.ui.widget.simple

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import editor.video.motion.fast.slow.R

open class StateImageView : AppCompatImageView, Checkable {
    private var enableDrawable = 0
    private var disableDrawable = 0
    /**
     * Starts true, but no image is set until setChecked runs, which init does only when attributes
     * are given.
     */
    private var checked = true
    protected var checkedListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes : Int = 0) {
        if (context != null && attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.StateImageView, defStyleAttr, defStyleRes)
            try {
                enableDrawable = a.getResourceId(R.styleable.StateImageView_enabledDrawable, enableDrawable)
                disableDrawable = a.getResourceId(R.styleable.StateImageView_disabledDrawable, disableDrawable)

                // Goes through setChecked so the image for this state is applied right away, using
                // the ids read just above.
                isChecked = a.getBoolean(R.styleable.StateImageView_checked, checked)
            } finally {
                a.recycle()
            }
        }
    }

    fun setOnCheckedListener(listener : (Boolean) -> Unit) {
        checkedListener = listener
    }

    override fun toggle() {
        isChecked = !isChecked
        // Called after the new state and image are set, with the new value.
        checkedListener?.invoke(isChecked)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        updateImage()
    }

    private fun updateImage() {
        setImageResource(if (isChecked) enableDrawable else disableDrawable)
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()!!
        // Stores the ids as well as the state, so a restored view shows the same drawables.
        return ViewState(parcelable, enableDrawable, disableDrawable, isChecked)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is ViewState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The ids are restored before isChecked, so updateImage uses the restored ones.
        this.enableDrawable = state.enabledDrawable
        this.disableDrawable = state.disabledDrawable
        isChecked = state.checked
        super.onRestoreInstanceState(state.superState)
    }

    class ViewState : View.BaseSavedState {

        val enabledDrawable: Int
        val disabledDrawable: Int
        val checked: Boolean

        constructor(superState: Parcelable, enabledDrawable: Int,
                    disabledDrawable: Int, checked: Boolean)
                : super(superState) {
            this.enabledDrawable = enabledDrawable
            this.disabledDrawable = disabledDrawable
            this.checked = checked
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(enabledDrawable)
            dest.writeInt(disabledDrawable)
            // The fields are written in this order and read back in the same order by the parcel
            // constructor. checked is stored as 1 or 0.
            dest.writeInt(if (checked) 1 else 0)
        }

        private constructor(parcel: Parcel) : super(parcel) {
            enabledDrawable = parcel.readInt()
            disabledDrawable = parcel.readInt()
            checked = parcel.readInt() == 1
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Parcelable looks for it
             * when unparcelling.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<ViewState> = object : Parcelable.Creator<ViewState> {
                override fun createFromParcel(parcel: Parcel): ViewState {
                    return ViewState(parcel)
                }

                override fun newArray(size: Int): Array<ViewState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
