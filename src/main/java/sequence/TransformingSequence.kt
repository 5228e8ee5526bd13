/*
 * Lazily maps each element of the wrapped sequence through transformer, calling it once per next
 * and never in hasNext.
 */
package sequence

class TransformingSequence<T, R>(
        private val sequence: Sequence<T>,
        private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {

        private val iterator = sequence.iterator()

        override fun hasNext(): Boolean = iterator.hasNext()

        override fun next(): R = transformer(iterator.next())

    }

}
