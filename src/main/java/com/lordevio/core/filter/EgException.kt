/*
 * Exception carrying only an optional message, for use by filter code.
 */
package com.lordevio.core.filter

class EgException(message: String?) : Exception(message)
