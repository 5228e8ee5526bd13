/*
 * Holds one label row and sets its text. The inflated root view must be a TextView.
 */
package ui.speed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SpeedLabelHolder(view : View) : RecyclerView.ViewHolder(view) {

    private val rootView : View = view
    /**
     * The cast throws ClassCastException at construction if the layout root is not a TextView.
     */
    private val label : TextView = view as TextView

    fun bindText(text : String) {
        label.text = text
    }

}
