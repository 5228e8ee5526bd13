/*
 * Stores the filter's ordinal as filter_source in the captured bundle, replacing any earlier
 * value.
 */
package com.lordevio.ui.tools

import android.os.Bundle
import com.lordevio.core.items.Filter

internal class SaveFilterSource(private val bundle: Bundle) : (Filter) -> Unit {
    override fun invoke(filter: Filter) {
        bundle.putInt("filter_source", filter.ordinal)
    }
}
