/*
 * Records the filter ordinal as filter_source in the bundle and logs a multiscreen pro pack
 * purchase event for that filter.
 */
package com.lordevio.ui.tools

import android.os.Bundle
import com.lordevio.core.items.Filter
import com.lordevio.ui.base.analytics.Tracker

internal class StoreFilterSourceAndTrack(private val bundle: Bundle) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        bundle.putInt("filter_source", filter.ordinal)
        Tracker.trackProBuyPacksMultiscreen(filter)
    }
}
