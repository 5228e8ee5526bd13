/*
 * Bundles a Gaussian blur filter followed by a fixed tone filter into one group.
 */
package com.lordevio.core.filter.filters

import com.lordevio.core.filter.GlFilterGroup

class SmoothToneFilter : GlFilterGroup(GlGaussianBlurFilter(), FixedToneFilter())
