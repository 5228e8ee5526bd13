package filters

/**
 * fragment_filter11 samples an image, so the catalogue's FragmentFilter11 is ImageFilter11.
 */
typealias FragmentFilter11 = ImageFilter11
