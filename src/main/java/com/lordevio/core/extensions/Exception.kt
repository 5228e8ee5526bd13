/*
 * Renders a throwable's full stack trace into a String.
 */
package com.lordevio.core.extensions

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.stackToString(): String {
    val sw = StringWriter()
    printStackTrace(PrintWriter(sw))
    return sw.toString()
}
