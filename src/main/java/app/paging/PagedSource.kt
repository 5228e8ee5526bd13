/*
 * A source of items that reports its count and yields them as a Sequence.
 */
package app.paging

interface PagedSource<T> {
    fun getCount(): Int
    fun stream(): Sequence<T>
}
