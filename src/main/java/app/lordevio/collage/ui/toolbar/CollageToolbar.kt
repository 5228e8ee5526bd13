/*
 * Hosts the inflated circle-buttons row inside a ConstraintLayout, with equal left and right
 * padding taken from a dimension resource.
 */
package app.lordevio.collage.ui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding.CircleButtonsBinding
import editor.video.motion.fast.slow.R

class CollageToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the parent, so the buttons become its children during
     * construction.
     */
    val binding = CircleButtonsBinding.inflate(LayoutInflater.from(context), this)

    init {
        context.resources.getDimensionPixelOffset(R.dimen.toolbarPadding).also {
            setPadding(it, 0, it, 0)
        }
    }
}
