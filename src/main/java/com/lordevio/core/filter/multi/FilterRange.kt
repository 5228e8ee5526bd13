/*
 * Pairs a filter with the Property whose start and end bound its active time.
 */
package com.lordevio.core.filter.multi

import com.lordevio.core.filter.GlFilter
import com.lordevio.ui.edit.player.property.Property

data class FilterRange(val filter: GlFilter,val property: Property<*>)
