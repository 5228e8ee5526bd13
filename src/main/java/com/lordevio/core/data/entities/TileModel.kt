/*
 * Tile display settings: thumbnail, title, font and size, position, blur, and substrate colour and
 * alpha.
 */
package com.lordevio.core.data.entities

data class TileModel(
        val blur: Boolean,
        val font: String?,
        val font_size: Int,
        val isSubstrated: Boolean,
        val position: Int,
        val substrateAlpha: Int,
        val substrateColor: String?,
        val thumb: String,
        val title: String
)
