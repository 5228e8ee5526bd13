/*
 * Lists the pages of the subscription stories. Each page pairs a full background drawable, a
 * centred drawable and a title string, and the header shows them in turn.
 */
package com.lordevio.ui.subscription.stories

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

enum class StoryPage(
    @DrawableRes val backgroundRes: Int,
    @DrawableRes val centerRes: Int,
    @StringRes val titleRes: Int
) {
    Filters(
        backgroundRes = R.drawable.subscription_story_filters,
        centerRes = R.drawable.subscription_story_filters_2,
        titleRes = R.string.subscription_stories_filters
    ),
    Fonts(
        backgroundRes = R.drawable.subscription_story_fonts,
        centerRes = R.drawable.subscription_story_fonts_2,
        titleRes = R.string.subscription_stories_fonts
    ),
    Stickers(
        backgroundRes = R.drawable.subscription_story_stickers_2,
        centerRes = R.drawable.subscription_story_stickers,
        titleRes = R.string.subscription_stories_stickers
    ),
    /**
     * Watermark has no centred drawable and passes 0 as its resource id.
     */
    Watermark(
        backgroundRes = R.drawable.subscription_bg_watermark,
        centerRes = 0,
        titleRes = R.string.subscription_stories_wm_ads
    )
}
