/*
 * Shows a tutorial card whose title and subtitle follow mode. Pressing okay records that mode's
 * key as shown in App.tutorials() and passes the bubble to callback. getBubble builds one with a
 * generated id and match-constraint width and sets its mode and callback. Once the bubble is a
 * child of a ConstraintLayout, setConstraints pins it to a collage view. isShow reports whether a
 * tutorial's key is still unset.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.lordevio.ui.App
import com.lordevio.ui.collage.enums.TutorialMode as BubbleMode

import editor.video.motion.fast.slow.R

class CollageTutorialBubble : ConstraintLayout {

    var callback: ((View) -> Unit)? = null
    /**
     * The setter only runs on assignment, so the constructor calls setModeText itself to fill in
     * the text for this default.
     */
    var mode: BubbleMode = BubbleMode.TUTORIAL_ZOOM
        set(value) {
            field = value
            setModeText()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The inflated views become children of this bubble, so the title, sub and okay lookups
        // below work only after this call.
        View.inflate(context, R.layout.collage_tutorial_bubble, this)

        setModeText()
        findViewById<TextView>(R.id.okay).setOnClickListener {
            // The mode is read when the click happens, so the key marked is the one for the
            // current mode.
            App.tutorials().markShown(mode.key)
            callback?.invoke(this)
        }
    }

    private fun setModeText() {
        // Any mode other than zoom or swap keeps whatever text the layout already holds.
        when (mode) {
            BubbleMode.TUTORIAL_ZOOM -> {
                findViewById<TextView>(R.id.title).text =
                    context.getString(R.string.collage_tutorial_scale)
                findViewById<TextView>(R.id.sub).text =
                    context.getString(R.string.collage_tutorial_scale_description)
            }
            BubbleMode.TUTORIAL_SWAP -> {
                findViewById<TextView>(R.id.title).text =
                    context.getString(R.string.collage_change_order)
                findViewById<TextView>(R.id.sub).text =
                    context.getString(R.string.collage_tutorial_move)
            }
            else -> {
            }
        }
    }

    fun setConstraints(layout: ConstraintLayout, collage: Int) {
        ConstraintSet().run {
            clone(layout)
            // The bottom is always tied to the collage's bottom. Zoom also ties the top, which
            // centers the bubble vertically over the collage, and the end. Swap ties only the
            // start, which puts the bubble in the bottom-start corner.
            connect(id, ConstraintSet.BOTTOM, collage, ConstraintSet.BOTTOM)
            when (mode) {
                BubbleMode.TUTORIAL_ZOOM -> {
                    connect(id, ConstraintSet.TOP, collage, ConstraintSet.TOP)
                    connect(id, ConstraintSet.END, collage, ConstraintSet.END)
                }
                BubbleMode.TUTORIAL_SWAP -> {
                    connect(id, ConstraintSet.START, collage, ConstraintSet.START)
                }
                else -> {
                }
            }
            // A percent width only applies when the width is match-constraint (0), which getBubble
            // sets.
            constrainPercentWidth(id, 0.57f)
            applyTo(layout)
        }
    }

    companion object {
        fun isShow(tutorial: BubbleMode) = App.tutorials().isNotSet(tutorial.key)

        fun getBubble(
            context: Context,
            modeBubble: BubbleMode,
            callback: (View) -> Unit
        ) =
            CollageTutorialBubble(context).apply {
                // A width of 0 means match constraints, so the 57% width can apply; -2 is
                // WRAP_CONTENT for the height.
                layoutParams = ConstraintLayout.LayoutParams(0, -2)
                // ConstraintSet addresses views only by id, so setConstraints needs a real id
                // here.
                id = View.generateViewId()
                mode = modeBubble
                this.callback = callback
            }
    }
}
