/*
 * Defines the purchasable font packs, each with a title, a store banner with its width and height,
 * the names of its fonts and its own sku group from the purchase catalog. Its fonts are resolved
 * lazily from those names through Font.valueOf and cached. Price text and availability are both
 * asked of the app's purchase repository.
 */
package com.lordevio.core.items

import androidx.annotation.Keep
import app.billing.PurchaseCatalog
import app.billing.SkuGroup
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

@Keep
enum class FontPack constructor(
    override var title: String,
    override val storeImage: Int,
    override val storeImageWidth: Int,
    override val storeImageHeight: Int,
    private val itemNames: List<String>,
    override val inApp: SkuGroup
) : ItemPack<Font> {

    /**
     * Item names must match Font constant names exactly. count is the list size, so Vintage has
     * count 3 and Elegant has count 2.
     */
    Casual("Casual", R.drawable.font_pack_casual, 335, 117, listOf("LobsterTwo", "Pacifico", "DeftoneStylus", "Blackchancery"), PurchaseCatalog.skuGroup("font_pack_casual")),
    Handwritten("Handwritten", R.drawable.font_pack_handwritten, 335, 116, listOf("EutemiaI", "Scriptina", "Pecita", "Brownbaglunch"), PurchaseCatalog.skuGroup("font_pack_handwritten")),
    Brushed("Brushed", R.drawable.font_pack_brushed, 335, 113, listOf("Blowbrush", "Paintypaint", "Serpico", "CevicheOne"), PurchaseCatalog.skuGroup("font_pack_brushed")),
    Vintage("Vintage", R.drawable.font_pack_vintage, 335, 113, listOf("Antsypants", "AirstreamNf", "Anakronism"), PurchaseCatalog.skuGroup("font_pack_vintage")),
    Gothic("Gothic", R.drawable.font_pack_gothic, 335, 107, listOf("BradleyGratis", "GotischWeissUnz1a", "CaslonAntique", "AlmendraSc"), PurchaseCatalog.skuGroup("font_pack_gothic")),
    Cyrillic("Cyrillic", R.drawable.font_pack_cyrillic, 335, 110, listOf("NautilusPompilius", "Molot", "Beograd"), PurchaseCatalog.skuGroup("font_pack_cyrillic")),
    Elegant("Elegant", R.drawable.font_pack_elegant, 335, 79, listOf("HighSummit", "Lalytta"), PurchaseCatalog.skuGroup("font_pack_elegant"));

    override val count = itemNames.size

    private var _items: List<Font>? = null

    override val items: List<Font>
        get() {
            // Built once on first read and then reused. A name with no matching Font constant
            // makes valueOf throw at this point, not when the pack is created.
            if (_items == null) {
                val size = itemNames.size
                val mutItems = ArrayList<Font>(size)
                for (item in itemNames) mutItems.add(Font.valueOf(item))
                _items = mutItems
            }
            return _items!!
        }

    override val price: String
        get() = ItemPack.ItemPackDefaults.getPriceText(this)

    /**
     * Reads the repository on every call for this pack's sku group, which is the same product each
     * of its fonts reports as its inApp.
     */
    override val isAvailable: Boolean
        get() = App.purchaseRepository.isPurchased(inApp)
}
