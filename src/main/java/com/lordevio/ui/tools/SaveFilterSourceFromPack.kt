/*
 * Puts the filter's ordinal into the captured bundle as filter_source; OpenFilterPack hands it to
 * invokeIfFilter.
 */
package com.lordevio.ui.tools

import android.os.Bundle
import com.lordevio.core.items.Filter

internal class SaveFilterSourceFromPack(private val bundle: Bundle) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        bundle.putInt("filter_source", filter.ordinal)
    }
}
