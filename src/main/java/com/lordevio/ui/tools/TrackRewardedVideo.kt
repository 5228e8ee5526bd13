/*
 * Logs a rewarded video event for the filter; ShowRewardedAdForItem runs it before checking the
 * activity.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.Filter
import com.lordevio.ui.base.analytics.Tracker

internal object TrackRewardedVideo : (Filter) -> Unit {
    override fun invoke(it: Filter) {
        Tracker.trackRewardedVideoForFilter(it)
    }
}
