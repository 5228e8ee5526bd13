package filters

/**
 * Soft blur followed by the fixed film tone.
 */
class SmoothTone01 : FilterGroup(BlurFilterReal(), FixedToneFilter())
