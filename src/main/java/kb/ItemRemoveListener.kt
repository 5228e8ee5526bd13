package kb

import android.view.View

/**
 * The editor's side of TouchListener: onItemChange comes when a gesture on the item begins, before
 * it moves it, and onItemRemove when the item is dropped on the delete button.
 */
interface ItemRemoveListener {
    fun onItemRemove(view: View)
    fun onItemChange(view: View)
}
