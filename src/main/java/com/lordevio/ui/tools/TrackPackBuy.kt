/*
 * Stateless singleton that reports a multiscreen pack purchase event for the given filter.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.Filter
import com.lordevio.ui.base.analytics.Tracker

internal object TrackPackBuy : (Filter) -> Unit {
    override fun invoke(it: Filter) {
        Tracker.trackPackBuyMultiscreen(it)
    }
}
