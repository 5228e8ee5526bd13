package story

import com.lordevio.ui.subscription.stories.StoryPage

/**
 * Walks the subscription story pages in declaration order; it stops at either end rather than
 * wrapping, as the stories row does.
 */
class StoryProvider {
    private val pages = StoryPage.values()
    private var index = 0

    fun first(): StoryPage {
        index = 0
        return pages[index]
    }

    fun next(): StoryPage {
        if (index < pages.size - 1) index++
        return pages[index]
    }

    fun previous(): StoryPage {
        if (index > 0) index--
        return pages[index]
    }
}
