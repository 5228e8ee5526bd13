/*
 * Lists the stickers, each an image in the app's assets with a display name. Every sticker is
 * free: it has no in-app product and no pack and always reports itself available. Its title is the
 * display name with the first character upper-cased.
 */
package com.lordevio.core.items

import android.annotation.SuppressLint
import app.billing.SkuGroup

/**
 * name, which ProductItem requires, is supplied by the enum constant's own name, such as
 * STICKER_1.
 */
enum class Sticker constructor(val assetPath: String, val displayName: String) : ProductItem {
    /**
     * Each path points into the resources/stickers folder of the app's assets, with one numbered
     * PNG per constant.
     */
    STICKER_1("file:///android_asset/resources/stickers/1.png", "rose piggy"),
    STICKER_2("file:///android_asset/resources/stickers/2.png", "bear"),
    STICKER_3("file:///android_asset/resources/stickers/3.png", "calavera"),
    STICKER_4("file:///android_asset/resources/stickers/4.png", "cupcake"),
    STICKER_5("file:///android_asset/resources/stickers/5.png", "cute boy"),
    STICKER_6("file:///android_asset/resources/stickers/6.png", "cute lama"),
    STICKER_7("file:///android_asset/resources/stickers/7.png", "disgusted-mother"),
    STICKER_8("file:///android_asset/resources/stickers/8.png", "emoji 2"),
    STICKER_9("file:///android_asset/resources/stickers/9.png", "emoji 3"),
    STICKER_10("file:///android_asset/resources/stickers/10.png", "emoji 4"),
    STICKER_11("file:///android_asset/resources/stickers/11.png", "emoji"),
    STICKER_12("file:///android_asset/resources/stickers/12.png", "fairy haha"),
    STICKER_13("file:///android_asset/resources/stickers/13.png", "fairy thumb"),
    STICKER_14("file:///android_asset/resources/stickers/14.png", "fairy love"),
    STICKER_15("file:///android_asset/resources/stickers/15.png", "gucci cat"),
    STICKER_16("file:///android_asset/resources/stickers/16.png", "jaguar love"),
    STICKER_17("file:///android_asset/resources/stickers/17.png", "jesus"),
    STICKER_18("file:///android_asset/resources/stickers/18.png", "kiss rose"),
    STICKER_19("file:///android_asset/resources/stickers/19.png", "girl tulips"),
    STICKER_20("file:///android_asset/resources/stickers/20.png", "love cake"),
    STICKER_21("file:///android_asset/resources/stickers/21.png", "paparazzi cat"),
    STICKER_22("file:///android_asset/resources/stickers/22.png", "pumpkin"),
    STICKER_23("file:///android_asset/resources/stickers/23.png", "rain girl"),
    STICKER_24("file:///android_asset/resources/stickers/24.png", "rainbow cock"),
    STICKER_25("file:///android_asset/resources/stickers/25.png", "skate lama"),
    STICKER_26("file:///android_asset/resources/stickers/26.png", "surf boy"),
    STICKER_27("file:///android_asset/resources/stickers/27.png", "swan"),
    STICKER_28("file:///android_asset/resources/stickers/28.png", "sweet swan");

    override val inApp: SkuGroup?
        get() = null

    /**
     * Computed once per constant when it is created; SuppressLint only silences the default-locale
     * lint check. For example, "rose piggy" becomes "Rose piggy" and "disgusted-mother" becomes
     * "Disgusted-mother".
     */
    @SuppressLint("DefaultLocale")
    private val searchName = displayName.replaceFirstChar { it.uppercase() }

    override val title: String
        get() = searchName

    /**
     * Fixed to true, so stickers never consult the purchase repository.
     */
    override val isAvailable: Boolean
        get() = true

    override val pack: ItemPack<*>?
        get() = null

}
