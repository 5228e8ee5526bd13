package com.lordevio.core.filter.filters

import com.lordevio.core.filter.GlFilterGroup
import filters.BlurFilterReal

/**
 * The catalogue's soft blur as a GlFilter.
 */
class GlGaussianBlurFilter : GlFilterGroup(BlurFilterReal())
