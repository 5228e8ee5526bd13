/*
 * Exposes the internal ArrayIterator through a public factory function.
 */
package cn

public fun <T> iterator(array: Array<out T>): Iterator<T> = ArrayIterator(array)
