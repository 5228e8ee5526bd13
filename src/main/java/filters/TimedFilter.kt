/*
 * A Filter2 that TimedFilterChain runs while its time fraction lies between start and end,
 * inclusive.
 */
package filters

interface TimedFilter {

    val start: Float
    val end: Float
    val filter: Filter2
}
