/*
 * compare returns 0 when a exceeds b, else 1, so compare(2, 2) is 1.
 */
package filters

object IndexOrder {

    fun compare(a: Int, b: Int): Int = if (a > b) 0 else 1
}
