/*
 * Exposes the main list held in its Values wrapper.
 */
package com.lordevio.core.data.entities

data class Items<T>(val values: Values<List<T>>) {
    fun list(): List<T> = values.main
}
