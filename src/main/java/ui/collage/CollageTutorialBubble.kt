/*
 * Draws a tutorial bubble whose title and text depend on its TutorialMode, and places it in a
 * parent ConstraintLayout next to another view. Setting mode refreshes the texts. The companion's
 * create() sizes the view, gives it an id and sets its mode and callback. attachTo() needs that id
 * to add constraints. Pressing the action text records the current mode's key through
 * App.tutorials() before invoking the callback.
 */
package ui.collage

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lordevio.ui.App
import com.lordevio.ui.collage.enums.TutorialMode
import com.lordevio.ui.collage.enums.TutorialMode.TUTORIAL_SWAP
import com.lordevio.ui.collage.enums.TutorialMode.TUTORIAL_ZOOM
import editor.video.motion.fast.slow.R

@SuppressLint("ViewConstructor")
class CollageTutorialBubble(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the bubble itself, not the pressed text view.
     */
    var callback: ((view: View) -> Unit)? = null

    var mode: TutorialMode = TUTORIAL_ZOOM
        set(value) {
            field = value
            updateTutorialText()
        }

    /**
     * Texts are filled once for the default TUTORIAL_ZOOM, then again whenever mode is assigned.
     * Modes other than zoom and swap leave the texts unchanged.
     */
    init {
        inflate(context, R.layout.collage_tutorial_bubble, this)
        updateTutorialText()
        findViewById<TextView>(R.id.tutorialAction).setOnClickListener { view ->
            App.tutorials().markShown(mode.key)
            callback?.invoke(this)
        }
    }

    private fun updateTutorialText() {
        when (mode) {
            TUTORIAL_ZOOM -> {
                findViewById<TextView>(R.id.tutorialTitle).text = context.getString(R.string.collage_tutorial_scale)
                findViewById<TextView>(R.id.tutorialDescription).text = context.getString(R.string.collage_tutorial_scale_description)
            }

            TUTORIAL_SWAP -> {
                findViewById<TextView>(R.id.tutorialTitle).text = context.getString(R.string.collage_change_order)
                findViewById<TextView>(R.id.tutorialDescription).text = context.getString(R.string.collage_tutorial_move)
            }

            else -> {}
        }
    }

    companion object {
        fun create(
          context: Context,
          modeBubble: TutorialMode,
          callback: (view: View) -> Unit,
        ) = CollageTutorialBubble(context).apply {
            // MATCH_CONSTRAINT width is needed so the 57% percent width set in attachTo takes
            // effect.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A generated id is required because ConstraintSet addresses views by id.
            id = generateViewId()
            mode = modeBubble
            this.callback = callback
        }

        /**
         * Returns what isNotSet reports for the mode's key.
         */
        fun isTutorialShown(tutorial: TutorialMode): Boolean {
            return App.tutorials().isNotSet(tutorial.key)
        }
    }

    /**
     * offset is used as the id of the view the bubble anchors to. ZOOM pins top, bottom and end to
     * that view; SWAP pins bottom and start. The bubble should already be a child of layout, since
     * applyTo only updates its children.
     */
    fun attachTo(layout: ConstraintLayout, offset: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.connect(id, ConstraintSet.BOTTOM, offset, ConstraintSet.BOTTOM)
        when (mode) {
            TUTORIAL_ZOOM -> {
                constraintSet.connect(id, ConstraintSet.TOP, offset, ConstraintSet.TOP)
                constraintSet.connect(id, ConstraintSet.END, offset, ConstraintSet.END)
            }

            TUTORIAL_SWAP -> {
                constraintSet.connect(id, ConstraintSet.START, offset, ConstraintSet.START)
            }

            else -> {}
        }
        constraintSet.constrainPercentWidth(id, 0.57f)
        constraintSet.applyTo(layout)
    }
}
