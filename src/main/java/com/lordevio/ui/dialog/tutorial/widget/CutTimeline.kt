/*
 * Tutorial timeline made of six CutItemView cells from its layout; setFrames gives every cell the
 * same image uri, so the order in which the cells are set has no effect on the result.
 */
package com.lordevio.ui.dialog.tutorial.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R

class CutTimeline @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    init {
        inflate(context, R.layout.v2_tutorial_cut_timeline, this)
    }

    /**
     * A null uri is passed on to each cell unchanged.
     */
    fun setFrames(uri: Uri?) {
        findViewById<CutItemView>(R.id.cutItem1).setFrame(uri)
        findViewById<CutItemView>(R.id.cutItem2).setFrame(uri)
        findViewById<CutItemView>(R.id.cutItem4).setFrame(uri)
        findViewById<CutItemView>(R.id.cutItem5).setFrame(uri)
        findViewById<CutItemView>(R.id.cutItem6).setFrame(uri)
        findViewById<CutItemView>(R.id.cutItem3).setFrame(uri)
    }
}
