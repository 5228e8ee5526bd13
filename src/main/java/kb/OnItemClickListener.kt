package kb

import android.view.View

/**
 * Taps on an item of the editor, as TouchListener reports them.
 */
interface OnItemClickListener {
    fun onClick(view: View)
    fun onLongClick(view: View)
}
