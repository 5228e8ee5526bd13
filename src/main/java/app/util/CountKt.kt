/*
 * Threshold check: true when the receiver is ten or more.
 */
package app.util

fun Int.isAtLeastTen() = this >= 10
