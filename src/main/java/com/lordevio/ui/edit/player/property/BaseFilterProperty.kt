/*
 * Gives each timed property a single filter: the first read of filter calls the subclass's
 * createFilter, and later reads return that same cached instance.
 */
package com.lordevio.ui.edit.player.property

import filters.Filter2
import filters.TimedFilter

abstract class BaseFilterProperty<out T>(
    value: T,
    start: Float,
    end: Float,
    id: String
) : Property<T>(value, start, end, id), TimedFilter {

    private var builtFilter: Filter2? = null

    override val filter: Filter2
        get() {
            if (builtFilter == null) {
                builtFilter = createFilter()
            }
            return builtFilter!!
        }

    abstract fun createFilter(): Filter2

}
