/*
 * Describes one store pack as parsed from the manifest, with derived properties for its display
 * tile, its category and its purchase identifier.
 */
package com.lordevio.core.data.entities

data class PackModel(val cover_image: String,
                     val description: String?,
                     val effects: Items<String>?,
                     val filters: Items<String>?,
                     val font_cover_image: String?,
                     val fonts: Items<String>?,
                     val frames: Items<String>?,
                     val id: String,
                     val predict_id: Int,
                     val in_app_id: InAppId?,
                     private val kind: Int,
                     val purchase_kind: PurchaseType,
                     val stickers: Items<String>?,
                     val tile: Tile) {

    val look: TileModel
        get() = tile.model()
    /**
     * Maps the numeric kind to a category: 0 is Pro, 1 or 2 Filters, 4 Frames, 8 Fonts, 16
     * Stickers, and any other value, such as 3 or 12, Combo.
     */
    val type: PackType
        get() = when (kind) {
            0 -> PackType.Pro
            1, 2 -> PackType.Filters
            4 -> PackType.Frames
            8 -> PackType.Fonts
            16 -> PackType.Stickers
            else -> PackType.Combo
        }

    /**
     * Empty string when there is no in_app_id or its main value is null.
     */
    val sku: String
        get() = in_app_id?.values?.main ?: ""


    companion object {
        /**
         * A getter, so each access builds a new PackModel; kind 0 makes it a Pro pack, and it has
         * no item lists.
         */
        val proObject: PackModel
            get() = PackModel(in_app_id = InAppId(Values("lordevio_pro_temporary", null)),
                              id = "lordevio_pro_temporary",
                              predict_id = -1,
                              purchase_kind = PurchaseType.PAID,
                              frames = null,
                              stickers = null,
                              filters = null,
                              fonts = null,
                              effects = null,
                              tile = Tile(Values(TileModel(false, null, 21, false, 1, 1, null, "", "main_store_pro_title"))),
                              kind = 0,
                              description = null,
                              cover_image = "",
                              font_cover_image = null)
    }

}
