/*
 * Shows a full-screen overlay that teaches one editing mode at a time, chosen by the string passed
 * to showTutorial. showTutorial sets the title and description for that mode, resets the arrows
 * and preview widgets, and then places the arrows once layout has run before starting their
 * looping animators. A tap anywhere goes to dismiss, which logs the mode as a screen and then
 * either hides the overlay or, from "speed", shows the "moment" tutorial with the same source. The
 * three animators are built once in init and are cancelled on every showTutorial call and on
 * detach.
 */
package editor.video.motion.fast.slow.view.widget

import android.animation.Animator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.util.DensityUtil
import editor.video.motion.fast.slow.core.util.DimenUtils
import editor.video.motion.fast.slow.core.util.fadeIn
import editor.video.motion.fast.slow.core.util.hide
import editor.video.motion.fast.slow.core.util.marginParams
import editor.video.motion.fast.slow.core.util.show
import editor.video.motion.fast.slow.core.anim.AnimationFactory
import editor.video.motion.fast.slow.ffmpeg.model.EditAction
import editor.video.motion.fast.slow.view.widget.range.TimeLineDurationView
import editor.video.motion.fast.slow.view.widget.range.TutorialRangeView

class TutorialView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Pixel size of R.dimen.normal; it is the gap added above the preview widgets when the arrows'
     * bottom margins are worked out.
     */
    private var offset = 0f
    /**
     * Three times offset, so with offset at 16 px the animators are given 48 px as their range.
     */
    private var arrowOffset = 0f
    /**
     * Slider width in pixels less 13 dp. At density 2 with a 60 px slider this is 60 - 26 = 34,
     * used as the arrows' side margins in moment and trim.
     */
    private var sliderMargin = 0
    /**
     * Null until showTutorial runs, and dismiss does nothing while it is null.
     */
    private var mode: String? = null
    /**
     * Kept so that dismissing the speed tutorial can pass the same source on to the moment
     * tutorial.
     */
    private var speedSource: EditAction? = null
    private var leftAnimator: Animator? = null
    private var rightAnimator: Animator? = null
    private var musicAnimator: Animator? = null

    init {
        offset = DimenUtils.dimenPx(context, R.dimen.normal)
        arrowOffset = offset * 3f
        sliderMargin = (DimenUtils.dimenPx(context, R.dimen.slider_width) - DensityUtil.dpToPx(context, 13)).toInt()
        setBackgroundColor(ContextCompat.getColor(context, R.color.tutorial_background))
        View.inflate(context, R.layout.layout_tutorial_merge, this)
        // Being clickable lets the overlay take taps itself, so they reach dismiss through the
        // listener below.
        isClickable = true
        val leftArrow = findViewById<ImageView>(R.id.leftArrow)
        leftAnimator = AnimationFactory.createAnimator(leftArrow, to = -arrowOffset)
        val rightArrow = findViewById<ImageView>(R.id.rightArrow)
        rightAnimator = AnimationFactory.createAnimator(rightArrow, to = -arrowOffset)
        // Drives the left arrow again, but across both sides of its rest position. startAnimations
        // runs it instead of the pair only in music mode.
        musicAnimator = AnimationFactory.createAnimator(leftArrow, from = arrowOffset, to = -arrowOffset)
        findViewById<View>(R.id.wrapperClick).setOnClickListener { dismiss() }
        setOnClickListener { dismiss() }
    }

    /**
     * A mode other than the four handled ones is still logged but leaves the overlay visible.
     */
    private fun dismiss() {
        mode?.let {
            App.analytics().logScreen(it)
        }
        mode?.run {
            when (this) {
                "moment", "trim", "music" -> visibility = View.GONE
                "speed" -> showTutorial("moment", speedSource)
            }
        }
    }

    private fun startAnimations() {
        if (mode == "music") {
            musicAnimator?.start()
        } else {
            // Moment, trim and speed all start both arrow animators, even in speed mode where the
            // right arrow stays hidden.
            leftAnimator?.start()
            rightAnimator?.start()
        }
    }

    private fun stopAnimations() {
        leftAnimator?.cancel()
        rightAnimator?.cancel()
        musicAnimator?.cancel()
    }

    fun showTutorial(mode: String, source: EditAction?) {
        // Cancels the previous mode's animators first, so an arrow is not still moving when it is
        // moved and faded in again.
        stopAnimations()
        val left = findViewById<ImageView>(R.id.leftArrow)
        hide(left)
        val right = findViewById<ImageView>(R.id.rightArrow)
        hide(right)
        val speedSeekBar = findViewById<SpeedSeekBar>(R.id.speedPreview)
        show(speedSeekBar)
        val rangeView = findViewById<TutorialRangeView>(R.id.rangePreview)
        show(rangeView)
        // Stored before the posted blocks run, because startAnimations reads mode to pick which
        // animators to start.
        this.mode = mode
        this.speedSource = source
        // These params are changed inside the posted blocks and only applied when they are
        // assigned back to the arrows there.
        val leftLayoutParams = left.marginParams()
        val rightLayoutParams = right.marginParams()
        val title = findViewById<TextView>(R.id.title)
        val description = findViewById<TextView>(R.id.description)
        when (mode) {
            "moment" -> {
                title.text = context.getString(R.string.tutorial_title_moment)
                description.text = context.getString(R.string.tutorial_trim_sliders)
            }
            "trim" -> {
                title.text = context.getString(R.string.tutorial_title_trim)
                description.text = context.getString(R.string.tutorial_trim)
            }
            "music" -> {
                title.text = context.getString(R.string.tutorial_title_music)
                description.text = context.getString(R.string.tutorial_music)
                right.visibility = View.GONE
                left.rotation = 135f
            }
            "speed" -> {
                title.text = context.getString(R.string.tutorial_title_speed)
                description.text = context.getString(R.string.tutorial_speed)
            }
        }
        when (mode) {
            "moment", "trim" -> {
                leftLayoutParams.marginStart = sliderMargin
                rightLayoutParams.marginEnd = sliderMargin
                // Posted so that the heights read inside are measured ones rather than zero before
                // layout.
                rangeView.post {
                    // Stacks the arrows above the range preview. A 120 px preview with a 20 px
                    // bottom margin, a 48 px arrow and 16 px offset gives a bottom margin of 204
                    // px.
                    val rightPos = rangeView.height + rangeView.marginParams().bottomMargin + left.height + offset
                    leftLayoutParams.bottomMargin = rightPos.toInt()
                    rightLayoutParams.bottomMargin = rightPos.toInt()
                    left.layoutParams = leftLayoutParams
                    right.layoutParams = rightLayoutParams
                    left.fadeIn()
                    right.fadeIn()
                    rangeView.fadeIn()
                    startAnimations()
                }
            }
            "music" -> {
                title.text = context.getString(R.string.tutorial_title_music)
                description.text = context.getString(R.string.tutorial_music)
                right.visibility = View.GONE
                // The rotation set here stays on the left arrow, because showTutorial never sets
                // it back for later modes.
                left.rotation = 135f
                left.fadeIn()
                startAnimations()
            }
            "speed" -> {
                title.text = context.getString(R.string.tutorial_title_speed)
                description.text = context.getString(R.string.tutorial_speed)
                // With no source the bar is not faded in or bound, but its thumb position is still
                // read below.
                if (source != null) {
                    speedSeekBar.fadeIn()
                    speedSeekBar.bind(source, null)
                }
                speedSeekBar.post {
                    // Places the left arrow above the current thumb position of the speed bar
                    val bottomPos = rangeView.height + rangeView.marginParams().bottomMargin + left.height + offset +
                            findViewById<TimeLineDurationView>(R.id.space).height + speedSeekBar.height
                    // Takes the bar's padding, adds the width less 32 dp scaled by progress over
                    // max, then adds 2 dp. With padding 32, width 1000, density 2 and progress 50
                    // of 100, this is 32 + 936 × 0.5 + 4 = 504 px.
                    val leftPos = speedSeekBar.paddingLeft.toFloat() + (speedSeekBar.width - 2 * DensityUtil.dpToPx(context, 16)) * (speedSeekBar.progress.toFloat() / speedSeekBar.max) + DensityUtil.dpToPx(context, 2)
                    leftLayoutParams.bottomMargin = bottomPos.toInt()
                    leftLayoutParams.leftMargin = leftPos.toInt()
                    left.layoutParams = leftLayoutParams
                    left.fadeIn()
                    startAnimations()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the looping animators once the overlay leaves the window.
        stopAnimations()
    }

    companion object
}
