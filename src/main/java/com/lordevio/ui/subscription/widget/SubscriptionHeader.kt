/*
 * Shows a story header that cycles pages over a StoriesView of four five-second segments.
 * StoriesView reports each step through StoriesListener, and the header takes the next or previous
 * StoryPage from StoryProvider to set its title and two images. A touch press and release go to
 * the active segment. A quick tap also steps back or forward depending on which half of the screen
 * it lands in.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.subscription.stories.StoriesView
import com.lordevio.ui.subscription.stories.StoriesView.StoriesListener
import com.lordevio.ui.subscription.stories.StoryPage
import app.ui.util.getScreenWidth
import editor.video.motion.fast.slow.R
import story.StoryProvider
import app.util.ViewUtils

class SubscriptionHeader @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr), StoriesListener,
    View.OnTouchListener {
    private val storyProvider = StoryProvider()
    /**
     * Matches the number of StoryPage entries.
     */
    private val segmentCount = 4
    private var lastTouchTime: Long = 0L

    init {
        View.inflate(context, R.layout.subscription_story, this)
        setOnTouchListener(this)
        // The first page is shown before the segments start, so the header is never blank.
        setCurrent(storyProvider.first())
        // storiesCount must be set first, because setStoryDuration only configures segments that
        // already exist. The listener is set before start.
        findViewById<StoriesView>(R.id.stories).storiesCount = segmentCount
        findViewById<StoriesView>(R.id.stories).setStoryDuration(5000L)
        findViewById<StoriesView>(R.id.stories).storiesListener = this
        findViewById<StoriesView>(R.id.stories).start()
    }

    override fun onNext() {
        setCurrent(storyProvider.next())
    }

    override fun onPrevious() {
        setCurrent(storyProvider.previous())
    }

    private fun setCurrent(storyPage: StoryPage) {
        findViewById<TextView>(R.id.title).text = context.getString(storyPage.titleRes)
        ViewUtils.setImageResource(findViewById<AppCompatImageView>(R.id.backgroundImage), storyPage.backgroundRes)
        ViewUtils.setImageResource(findViewById<AppCompatImageView>(R.id.centerImage), storyPage.centerRes)
    }

    override fun onDetachedFromWindow() {
        // Pauses every segment when the header leaves the window.
        findViewById<StoriesView>(R.id.stories).pause()
        super.onDetachedFromWindow()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Records the press time so ACTION_UP can tell a tap from a hold.
                lastTouchTime = System.currentTimeMillis()
                findViewById<StoriesView>(R.id.stories).onPress()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                findViewById<StoriesView>(R.id.stories).onRelease()
                val now = System.currentTimeMillis()
                // A short tap switches stories: left half goes back, right half goes forward
                if (event.action == MotionEvent.ACTION_UP && now - lastTouchTime < 300L) {
                    // Compares the view-local x with half the screen width: on a 1080-pixel-wide
                    // screen, a tap at x=400 is below 540 and goes back. A release at 300 ms or
                    // later, or a cancel, only releases the segment.
                    if (event.x < context.getScreenWidth() / 2) {
                        findViewById<StoriesView>(R.id.stories).previous()
                    } else {
                        findViewById<StoriesView>(R.id.stories).next()
                    }
                }
            }
        }
        // Returning true consumes the down event, which the view needs in order to receive the
        // matching up or cancel.
        return true
    }
}
