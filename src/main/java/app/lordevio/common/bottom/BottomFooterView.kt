package app.lordevio.common.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import binding.CircleButtonsBinding

/**
 * Footer row of a bottom sheet: two circle buttons (close and apply) and a title button, which
 * the sheet wires up through binding.
 */
class BottomFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = CircleButtonsBinding.inflate(LayoutInflater.from(context), this)
}
