package target

import filters.Filter2

/**
 * A preview filter that carries a Filter2, so the store animation can reach its time.
 */
interface TargetFilter {
    fun asFilter2(): Filter2
}
