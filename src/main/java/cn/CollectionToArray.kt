/*
 * Copies a collection's elements into an array, coping with iterators that yield more or fewer
 * elements than size reports. The second overload reuses the caller's array when it is large
 * enough and writes null after the last element there.
 */
package cn

private val EMPTY = arrayOfNulls<Any?>(0)

// When the collection yields more elements than its reported size, the array grows by about 1.5x.
public fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Empty input returns one shared zero-length array rather than allocating.
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Example: index 4 gives 13 ushr 1 = 6; ushr treats an overflowed product as unsigned,
            // and the check below clamps the size.
            var newSize = (3 * index + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Fewer elements than reported: trim to the count actually read.
            return result.copyOf(index)
        }
    }
}

public fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    var index = 0
    @Suppress("UNCHECKED_CAST")
    var resultInProgress: Array<Any?> =
        if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    while (true) {
        resultInProgress[index++] = iterator.next()
        if (index >= resultInProgress.size) {
            if (!iterator.hasNext()) return resultInProgress
            var newSize = (3 * index + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            resultInProgress = resultInProgress.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (resultInProgress === array) {
                // Null after the last element marks where the copied elements end in the caller's
                // array.
                array[index] = null
                return array
            } else {
                return resultInProgress.copyOf(index)
            }
        }
    }
}
