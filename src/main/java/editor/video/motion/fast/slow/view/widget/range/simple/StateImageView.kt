/*
 * An image view that works as a Checkable toggle, showing one drawable resource when checked and
 * another when unchecked. Both resource ids and the starting state are read from XML attributes in
 * init, and setChecked swaps the image on every state change. toggle flips the state and then
 * notifies the listener, while setChecked alone never notifies it. The two ids and the checked
 * flag are saved into a Bundle that wraps the superclass state, and are restored from it.
 */
package editor.video.motion.fast.slow.view.widget.range.simple

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.Checkable

import editor.video.motion.fast.slow.R

open class StateImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    private var enableDrawable: Int = 0
    private var disableDrawable: Int = 0
    protected var checkedListener: ((Boolean) -> Unit)? = null
    /**
     * Defaults to true; when attributes are present, loadAttributes passes it through setChecked,
     * which applies the matching drawable.
     */
    private var checked: Boolean = true

    private fun updateDrawable() {
        setImageResource(if (isChecked) enableDrawable else disableDrawable)
    }

    init {
        loadAttributes(context, attrs, defStyleAttr, 0)
    }

    fun loadAttributes(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // With no attributes, nothing is read and no drawable is set, so the view stays blank
        // until setChecked is called.
        if (context != null && attrs != null) {
            val array = context.theme
                    .obtainStyledAttributes(attrs, R.styleable.StateImageView, defStyleAttr, defStyleRes)
            try {
                enableDrawable = array.getResourceId(R.styleable.StateImageView_enabledDrawable, enableDrawable)
                disableDrawable = array.getResourceId(R.styleable.StateImageView_disabledDrawable, disableDrawable)
                // Assigning isChecked goes through setChecked, so the drawable is applied here;
                // the ids must be read first or the old ones would be used.
                isChecked = array.getBoolean(R.styleable.StateImageView_checked, isChecked)
            } finally {
                // Recycling in finally releases the TypedArray even if a lookup throws.
                array.recycle()
            }
        }
    }

    fun isUnchecked(): Boolean = !checked

    override fun isChecked(): Boolean = checked

    override fun onRestoreInstanceState(bundle: Parcelable) {
        if (bundle !is Bundle) {
            super.onRestoreInstanceState(bundle)
        } else {
            enableDrawable = bundle.getInt("enableDrawable")
            disableDrawable = bundle.getInt("disableDrawable")
            // Restored after the ids so setChecked shows the right drawable; the listener is not
            // called on restore.
            isChecked = bundle.getBoolean("isChecked")
            super.onRestoreInstanceState(bundle.getParcelable("superState"))
        }
    }

    override fun onSaveInstanceState(): Parcelable =
            Bundle()
                    .apply {
                        putParcelable("superState", super.onSaveInstanceState())
                        putInt("enableDrawable", enableDrawable)
                        putInt("disableDrawable", disableDrawable)
                        putBoolean("isChecked", isChecked)
                    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        updateDrawable()
    }

    fun setOnCheckedListener(listener: (Boolean) -> Unit) {
        checkedListener = listener
    }

    override fun toggle() {
        isChecked = !isChecked
        // The listener gets the new state after the drawable has already changed.
        checkedListener?.invoke(isChecked)
    }

}
