/*
 * An edit field that paints a TextBackgroundDrawer background beneath its text using the current
 * Style. It also reports a released back key to onBackListener before the input method handles it.
 */
package com.lordevio.ui.tools.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.lordevio.ui.tools.editor.widget.text.Style
import app.textbg.TextBackgroundDrawer
import app.util.setFont

class EditTextView(context: Context, attrs: AttributeSet?)
    : AppCompatEditText(context, attrs) {

    var onBackListener: (() -> Unit)? = null

    /**
     * Setting a style applies its font, contrast color and alignment, then redraws. Alignment
     * codes other than 2, 3 and 4 leave the previous gravity in place.
     */
    var style: Style = Style()
        set(value) {
            field = value
            setFont(value.font)
            setTextColor(value.contrastColor)
            // map the style's alignment code to a vertically centered gravity
            when (value.alignment) {
                2 -> gravity = Gravity.START or Gravity.CENTER_VERTICAL
                3 -> gravity = Gravity.END or Gravity.CENTER_VERTICAL
                4 -> gravity = Gravity.CENTER
            }
            invalidate()
        }

    private val textRenderer = TextBackgroundDrawer(context)

    override fun onDraw(canvas: Canvas) {
        // The background is drawn before super so the text lands on top of it.
        textRenderer.draw(canvas, this@EditTextView, style)
        super.onDraw(canvas)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP fires the listener, so one press gives one call. Returning false lets the
        // back key still reach the keyboard and close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null &&
                event.action == KeyEvent.ACTION_UP) {
            onBackListener?.invoke()
            return false
        }
        return super.onKeyPreIme(keyCode, event)
    }

}
