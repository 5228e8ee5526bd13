package sequence

/**
 * Unlike filter, this stops the whole sequence at the first element that fails the predicate, even
 * if later elements would pass.
 */
class FilteringSequence<T>(
        private val sequence: Sequence<T>,
        private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        private val iterator = sequence.iterator()

        // T may be nullable, so a null here cannot mean "no element"; state tracks that instead.
        private var pending: T? = null

        // -1: not looked ahead yet, 0: no more elements, 1: pending holds the next element
        private var state = -1

        // Looks at the next element only; the sequence ends as soon as one fails the predicate.
        private fun advance() {
            if (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item)) {
                    state = 1
                    pending = item
                    return
                }
            }
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1) {
                advance()
            }
            // Once state is 0 it stays 0, so repeated calls never touch the source iterator again.
            return state == 1
        }

        override fun next(): T {
            if (state == -1) {
                advance()
            }
            if (state == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = pending as T
            pending = null
            // Resetting to -1 makes the next hasNext or next pull a fresh element.
            state = -1
            return result
        }

    }

}
