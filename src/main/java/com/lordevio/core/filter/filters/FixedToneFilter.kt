package com.lordevio.core.filter.filters

import com.lordevio.core.filter.GlFilterGroup

/**
 * The catalogue's fixed film tone as a GlFilter.
 */
class FixedToneFilter : GlFilterGroup(filters.FixedToneFilter())
