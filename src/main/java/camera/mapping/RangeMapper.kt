/*
 * Builds a Range from an array's first two ints; later elements are ignored.
 */
package camera.mapping

import camera.Range

fun IntArray.toRange(): Range = Range(this[0], this[1])
