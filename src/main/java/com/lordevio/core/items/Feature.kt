/*
 * Lists promoted features, each a drawable plus, for pack features, a lazily resolved item pack.
 * Pro and Promo pass none, so their pack is null.
 */
package com.lordevio.core.items

import androidx.annotation.Keep
import editor.video.motion.fast.slow.R

@Keep
enum class Feature(
    val imageRes: Int,
    val _pack: Lazy<ItemPack<*>>? = null
) {
    Pro(R.drawable.feature_premium),
    Promo(R.drawable.main_cross_promo_banner),
    VanillaSky(R.drawable.feature_filter_pack_vanilla_sky, lazy { FilterPack.VanillaSky }),
    BlueAndWhite(R.drawable.feature_filter_pack_black_and_white, lazy { FilterPack.BlackAndWhite }),
    Casual(R.drawable.fearute_font_pack_casual, lazy { FontPack.Casual });


    val pack get() = _pack?.value
}
