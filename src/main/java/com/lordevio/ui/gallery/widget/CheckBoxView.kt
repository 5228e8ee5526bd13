package com.lordevio.ui.gallery.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import editor.video.motion.fast.slow.R

/**
 * The check mark on a gallery item: a plain on/off mark, or a number in number mode.
 */
class CheckBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setChecked(checked: Boolean, animated: Boolean) {
        if (isSelected != checked && animated) pulse()
        isSelected = checked
        setBackgroundResource(if (checked) R.drawable.media_selectable_num_on else R.drawable.media_selectable_num_off)
    }

    /**
     * number is zero-based and shown from 1.
     */
    fun setNumberChecked(number: Int, checked: Boolean, animated: Boolean) {
        setChecked(checked, animated)
        text = if (checked) (number + 1).toString() else ""
    }

    private fun pulse() {
        animate().cancel()
        scaleX = 0.8f
        scaleY = 0.8f
        animate().scaleX(1f).scaleY(1f).setDuration(150).start()
    }
}
