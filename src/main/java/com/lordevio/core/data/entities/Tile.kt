/*
 * Wraps a TileModel in Values, and model() returns the main variant.
 */
package com.lordevio.core.data.entities

data class Tile (
        val values: Values<TileModel>
) {

    fun model() = values.main
}
