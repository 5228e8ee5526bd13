package filters

/**
 * The filter catalogue's name for a Filter2: every catalogue entry builds one.
 */
typealias BaseFilter = Filter2
