// Stand-in for FancyButtons' FancyButton (button library, not served by the registry): a clickable, centred button view with a text.
package mehdi.sakout.fancybuttons

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * XML attributes are ignored in this stub, so text comes only from setText, unlike FancyButtons,
 * which reads its fb_ attributes such as text and colours.
 */
open class FancyButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        if (background == null) setBackgroundColor(Color.BLACK)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }
}
