/*
 * Sets up a horizontally scrolling, fixed-size list with 8dp passed to SpacingDecoration and 16dp
 * of side padding, all configured once in the constructor.
 */
package app.lordevio.collage.ui.items

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.decoration.SpacingDecoration
import kotlin.math.ceil

class CollageRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setHasFixedSize(true)

        val displayMetrics = Resources.getSystem().displayMetrics
        // Sizes come from the system display metrics rather than this view's context, and ceil
        // rounds fractional pixels up: at density 2.625, 8dp gives 21 px and 16dp gives 42 px.
        val dToPx: Int = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, displayMetrics)).toInt()
        val dToPx16: Int = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, displayMetrics)).toInt()

        SpacingDecoration(dToPx, HORIZONTAL).also(::addItemDecoration)
        setPadding(dToPx16, 0, dToPx16, 0)

        // With clipping off, items scroll through the 16dp side padding instead of being cut at
        // its edge.
        clipToPadding = false
    }

}
