/*
 * Holds a required main value and an optional alt1 alternative.
 */
package com.lordevio.core.data.entities

data class Values<out T>(
        val main: T,
        val alt1: T? = null
)
