/*
 * Passes the url of a tapped link to onUrlClicked and consumes the touch, so the link does not
 * open itself. Any other event, or a lift over plain text, goes to LinkMovementMethod as before.
 */
package ui.text

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands a tapped link's url to onUrlClicked instead of opening it.
 */
abstract class UrlLinkMovementMethod : LinkMovementMethod() {

    abstract fun onUrlClicked(url: String)

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view. Removing the padding and adding the
            // scroll gives a layout position: x 100 with left padding 16 and scrollX 0 becomes 84.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (span != null) {
                onUrlClicked(span.url)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
