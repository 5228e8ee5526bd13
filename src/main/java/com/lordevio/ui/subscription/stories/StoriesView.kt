/*
 * Draws a horizontal row of story progress segments, with one StoryView per story and a
 * fixed-width spacer between neighbours, and tracks the active one in currentIndex. Setting
 * storiesCount rebuilds the row and resets the index to 0. setStoryDuration must come after that,
 * because it only configures segments that already exist and is the only place callbacks are
 * attached. Without those callbacks a finished segment never moves on by itself. next, previous
 * and the finish callback move the index and tell storiesListener, so the owner can change its
 * content.
 */
package com.lordevio.ui.subscription.stories

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import story.StoryView
import story.StoryView.StoryCallback

class StoriesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs) {

    /**
     * One instance is shared by every segment, and weight 1 with zero width splits the free width
     * equally between them.
     */
    private val segmentParams =
        LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
    /**
     * SPACER_WIDTH is passed as a raw LayoutParams width, so it is in pixels.
     */
    private val spacerParams = LayoutParams(SPACER_WIDTH, LayoutParams.WRAP_CONTENT)

    private val stories: MutableList<StoryView> = mutableListOf()
    private var currentIndex: Int = 0

    var storiesListener: StoriesListener? = null

    /**
     * -1 means nothing is built yet, and any value of 0 or below leaves the row empty.
     */
    var storiesCount: Int = -1
        set(value) {
            field = value
            buildStories()
        }

    init {
        orientation = HORIZONTAL
        buildStories()
    }

    private fun buildStories() {
        this.stories.clear()
        // Old segments are discarded, so the index would otherwise point at a segment that no
        // longer exists.
        currentIndex = 0
        removeAllViews()

        if (storiesCount <= 0) return

        for (i in 1..storiesCount) {
            val storyView = createStoryView()
            stories.add(storyView)
            addView(storyView)

            // Spacers go only between segments: a count of 4 gives 4 segments and 3 spacers, 7
            // children in all.
            if (i < storiesCount) {
                addView(createSpacer())
            }
        }
    }

    private fun createStoryCallback() = object : StoryCallback {

        override fun onStart() {
        }

        // When the last segment finishes nothing happens: there is no wrap back to the first one.
        override fun onFinished() {
            if (currentIndex < stories.size - 1) {
                currentIndex++
                storiesListener?.onNext()
                stories[currentIndex].start()
            }
        }
    }

    private fun createStoryView(): StoryView {
        val storyView = StoryView(context, null)
        storyView.layoutParams = segmentParams
        return storyView
    }

    private fun createSpacer(): View {
        val view = View(context)
        view.layoutParams = spacerParams
        return view
    }

    /**
     * On the first segment this only restarts it and does not notify the listener. Otherwise it
     * clears the current segment, steps back, and then restarts the earlier one from zero.
     */
    fun previous() {
        if (stories.size <= 0) return

        if (currentIndex > 0) {
            stories[currentIndex].reset()
            currentIndex--
            storiesListener?.onPrevious()
        }

        stories[currentIndex].reset()
        stories[currentIndex].start()
    }

    fun pause() {
        stories.forEach {
            it.pause()
        }
    }

    fun onPress() {
        if (stories.size <= 0) return
        stories[currentIndex].onPress()
    }

    fun onRelease() {
        if (stories.size <= 0) return
        stories[currentIndex].onRelease()
    }

    fun next() {
        if (stories.size <= 0) return

        // The current segment is stopped even on the last index, so next() on the last segment
        // stops it without advancing.
        stories[currentIndex].stop()
        if (currentIndex < stories.size - 1) {
            currentIndex++
            storiesListener?.onNext()
            stories[currentIndex].reset()
            stories[currentIndex].start()
        }
    }

    /**
     * Always starts segment 0, whatever currentIndex holds.
     */
    fun start() {
        if (stories.size > 0)
            stories[0].start()
    }

    /**
     * Every call attaches fresh callbacks, which replace the earlier ones.
     */
    fun setStoryDuration(duration: Long) {
        var index = 0
        val limit = stories.size - 1
        while (index <= limit) {
            stories[index].setDuration(duration)
            stories[index++].setCallback(createStoryCallback())
        }
    }

    interface StoriesListener {

        fun onNext()

        fun onPrevious()
    }

    companion object {
        private const val SPACER_WIDTH = 5
    }
}
