/*
 * Custom tutorial timeline cell that inflates its own layout. At construction it styles itself as
 * selected or unselected from the cutSelected XML attribute, and it shows a frame image loaded
 * with Glide.
 */
package com.lordevio.ui.dialog.tutorial.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import editor.video.motion.fast.slow.R
import com.bumptech.glide.request.RequestOptions
import util.hide
import util.show

class CutItemView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    init {
        inflate(context, R.layout.v2_tutorial_cut_timeline_item, this)
        // Must follow inflate, because applyStyle looks up child views that exist only once the
        // layout has been added.
        applyStyle(context, attributeSet, defStyle)
    }

    private fun applyStyle(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int = 0) {
        // Views created from code have no attributes, so the backgrounds and icon visibility stay
        // as the layout defines them.
        attrs?.also {
            val a = context.theme
                    .obtainStyledAttributes(attrs, R.styleable.cutItemView, defStyle, defStyleRes)
            try {
                // A missing cutSelected attribute leaves the item unselected.
                val selected = a.getBoolean(R.styleable.cutItemView_cutSelected, false)
                if (selected) {
                    findViewById<FrameLayout>(R.id.frameBackground).setBackgroundResource(R.drawable.v2_item_stopmo_select)
                    (findViewById<ImageView>(R.id.selectedIcon))?.apply { show() }
                } else {
                    findViewById<FrameLayout>(R.id.frameBackground).setBackgroundResource(R.drawable.v2_item_stopmo_unselect)
                    (findViewById<ImageView>(R.id.selectedIcon))?.apply { hide() }
                }
            } finally {
                // Releasing the styled attributes in finally frees them even if a lookup throws.
                a.recycle()
            }
        }
    }

    fun setFrame(uri: Uri?) {
        // The placeholder drawable is shown until the image at uri has loaded.
        Glide.with(findViewById<ImageView>(R.id.frameImage))
                .load(uri)
                .apply(RequestOptions().placeholder(R.drawable.mini_tutorial_picasso))
                .into(findViewById<ImageView>(R.id.frameImage))
    }
}
