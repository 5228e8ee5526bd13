/*
 * Sends every text set on this view, including text from layout XML, through applyCustomFont along
 * with the button_span_pro string and the roboto_black font resource.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util.applyCustomFont
import editor.video.motion.fast.slow.R

open class ButtonProView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * A null text stays null because of the safe call.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        val sub = resources.getString(R.string.button_span_pro)
        super.setText(
                text?.applyCustomFont(sub, R.font.roboto_black),
                type
        )
    }
}
