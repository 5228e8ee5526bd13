/*
 * Mutable tally that add shifts by i, e.g. 5 plus -2 gives 3.
 */
package counter

data class DeltaCounter(var count: Int = 0) {

    fun add(i: Int) {
        count += i
    }

}
