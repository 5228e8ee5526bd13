/*
 * A blurred overlay that guides the user through a two-step tutorial, leaving a rounded hole in
 * the blur over the target controls. showTutorial must be called first: it binds the thumbnail,
 * arrow and text views from the parent ConstraintLayout and starts the button step. onLayout
 * computes the rectangles and rounded paths for the buttons area and the eraser icon, and onDraw
 * clips out whichever one the erasing flag selects. The first click switches to the eraser step;
 * the second logs the tutorial as shown and hides everything.
 */
package editor.video.motion.fast.slow.view.widget.tutorial

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.net.Uri
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.a.a.c_2
import com.github.mmin18.widget.RealtimeBlurView

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.extensions.DimenUtils
import editor.video.motion.fast.slow.core.extensions.hide
import editor.video.motion.fast.slow.core.extensions.show
import editor.video.motion.fast.slow.core.utils.AnimationFactory

class MultiSpeedTutorialView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : RealtimeBlurView(context, attrs) {

    companion object;

    private val normalSpacing = DimenUtils.getDimen(context, R.dimen.normal)
    private val undoIconSize = DimenUtils.getDimen(context, R.dimen.icon_undo_size)
    private val speedWrapperWidth = DimenUtils.getDimen(context, R.dimen.speed_wrapper_width)
    private val speedWrapperHeight = DimenUtils.getDimen(context, R.dimen.speed_wrapper_height)
    private val buttonsPathRadius = DimenUtils.getDimen(context, R.dimen.tutorial_buttons_path_radius)
    private val buttonsPath = Path()
    private val buttonsRect = RectF()
    private val eraserPathRadius = DimenUtils.getDimen(context, R.dimen.tutorial_eraser_path_radius)
    private val eraserPath = Path()
    private val eraserRect = RectF()
    private val eraserIconSize = DimenUtils.getDimen(context, R.dimen.icon_eraser_size)
    private val tinySpacing = DimenUtils.getDimen(context, R.dimen.tiny)
    /**
     * Three normal spacings; passed negated as the arrow's bounce target.
     */
    private val arrowOffset = normalSpacing * 3f
    /**
     * These lateinit views are bound only in showTutorial; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var thumbnail: ImageView
    private lateinit var arrow: View
    private lateinit var text1: TextView
    private lateinit var textOr: TextView
    private lateinit var text2: TextView
    private lateinit var arrowAnimator: Animator
    /**
     * Chooses which hole onDraw clips and what the next click does.
     */
    private var erasing = false

    private fun positionArrow(rect: RectF, offset: Float) {
        (arrow.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    // Centres the arrow over rect; e.g. left 100, width 200 and arrow width 40
                    // give a start margin of 180.
                    setMarginStart((rect.left + (rect.width() - arrow.width) / 2).toInt())
                    // Puts the arrow's bottom edge offset pixels above the rect's top.
                    topMargin = (rect.top - arrow.height - offset).toInt()
                    arrow.layoutParams = this
                }
    }

    private fun showButtonTutorial() {
        text1.text = context.getString(R.string.effect_tutorial_hold)
        textOr.text = context.getString(R.string.effect_tutorial_or)
        text2.text = context.getString(R.string.effect_tutorial_apply_double)
        // post defers positioning until after the pending layout, so the arrow size and the rects
        // from onLayout are available.
        post {
            positionArrow(buttonsRect, normalSpacing * 2f)
            arrow.show()
            arrowAnimator.start()
        }
    }

    private fun showEraserTutorial() {
        text1.text = context.getString(R.string.effect_tutorial_hold_eraser)
        textOr.text = context.getString(R.string.effect_tutorial_or)
        text2.text = context.getString(R.string.effect_tutorial_eraser_double)
        post {
            positionArrow(eraserRect, normalSpacing)
            arrow.show()
            arrowAnimator.start()
        }
    }

    private fun hideViews() {
        arrow.hide()
        text1.hide()
        textOr.hide()
        text2.hide()
        thumbnail.hide()
        this.hide()
    }

    fun showTutorial(uri: Uri) {
        this.show()
        (parent as ConstraintLayout).run {
            thumbnail = findViewById(AppIds.Id.thumbnail)
            arrow = findViewById<ImageView>(AppIds.Id.arrow)
            text1 = findViewById(AppIds.Id.tutorialText1)
            textOr = findViewById(AppIds.Id.tutorialOr)
            text2 = findViewById(AppIds.Id.tutorialText2)
        }
        thumbnail.show()
        arrow.show()
        text1.show()
        textOr.show()
        text2.show()
        c_2.a(this).a(uri.path).a(thumbnail)
        // Rebuilt on every call, bound to the newly looked-up arrow.
        arrowAnimator = AnimationFactory.bounce(arrow, to = -arrowOffset)
        showButtonTutorial()
        // Replaces any earlier click listener.
        setOnClickListener {
            if (erasing) {
                App.component.logTutorialShown("multi_speed")
                hideViews()
            } else {
                erasing = true
                // Forces onDraw to run again with the eraser hole instead of the buttons hole.
                invalidate()
                showEraserTutorial()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!erasing) {
            // clipOutPath exists from API 26; older versions get the same effect from clipPath
            // with DIFFERENCE.
            if (Build.VERSION.SDK_INT >= 26) {
                canvas.clipOutPath(buttonsPath)
            } else {
                canvas.clipPath(buttonsPath, Region.Op.DIFFERENCE)
            }
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                canvas.clipOutPath(eraserPath)
            } else {
                canvas.clipPath(eraserPath, Region.Op.DIFFERENCE)
            }
        }
        // The clip is set before super.onDraw so the blur is not drawn inside the hole.
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // e.g. undo icon 48, spacing 16 and a wrapper of 80×40 in a 600-high view give left 80,
        // top 544, right 240 and bottom 584.
        buttonsRect.left = undoIconSize + normalSpacing + normalSpacing
        buttonsRect.top = height.toFloat() - speedWrapperHeight - normalSpacing
        buttonsRect.right = buttonsRect.left + speedWrapperWidth * 2
        buttonsRect.bottom = buttonsRect.top + speedWrapperHeight
        // The eraser box sits one spacing to the right of the buttons, is centred on them
        // vertically, and is then grown by tinySpacing on every side.
        eraserRect.left = buttonsRect.right + normalSpacing
        eraserRect.top = buttonsRect.top + (buttonsRect.height() - eraserIconSize) / 2f
        eraserRect.right = eraserRect.left + eraserIconSize
        eraserRect.bottom = eraserRect.top + eraserIconSize
        eraserRect.inset(-tinySpacing, -tinySpacing)
        // Resetting first stops repeated layouts from stacking shapes in the paths.
        buttonsPath.reset()
        buttonsPath.addRoundRect(buttonsRect, buttonsPathRadius, buttonsPathRadius, Path.Direction.CW)
        eraserPath.reset()
        eraserPath.addRoundRect(eraserRect, eraserPathRadius, eraserPathRadius, Path.Direction.CW)
    }

}
