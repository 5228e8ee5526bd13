/*
 * Builds the catalog of purchasable InApp items once, when the object first initializes, choosing
 * each item's SKU ids from the current Flavor build. Brand, filter, frame and pack items go
 * through flavoredItem, which replaces every item with the build's pro item when Flavor reports a
 * one-feature build. Pro and subscription items go through per-build when branches that defer to
 * InAppsOneFeature for the SLOW, REVERSE, FAST and STOP builds. all, names and SUB then expose the
 * one-time items, their SKU ids and the subscription ids.
 */
package com.lordevio.ui.base.billing

import com.lordevio.core.utils.Flavor

object InApps {
    //      Brands
    const val SKU_WATERMARK_DEFAULT = "watermark"
    private const val SKU_WATERMARK_1 = "watermark_test_1"
    private const val SKU_WATERMARK_2 = "watermark_test_2"
    /**
     * One InApp bundles three SKU ids, so outside one-feature builds names() yields all three for
     * WATERMARK.
     */
    val WATERMARK = flavoredItem(InApp(SKU_WATERMARK_DEFAULT, SKU_WATERMARK_1, SKU_WATERMARK_2))

    const val SKU_PRO_DEFAULT = "lordevio_pro"
    private const val SKU_PRO_TEMPORARY = "lordevio_pro_temporary"
    const val SKU_PRO_1 = "lordevio_pro_test_1"
    const val SKU_PRO_2 = "lordevio_pro_test_2"
    /**
     * PRO skips flavoredItem and always takes the per-build pro item; in WORLD and CHINA that item
     * lists four SKU ids, the temporary one first.
     */
    val PRO = flavoredPro()

    const val SKU_PRO_SUB_MONTH = "lordevio_pro_subscription_1month"
    /**
     * Subscription items stay out of ALL and surface only through SUB.
     */
    val PRO_SUB_MONTH = flavoredProMonth()
    const val SKU_PRO_SUB_YEAR = "lordevio_pro_subscription_1year"
    val PRO_SUB_YEAR = flavoredProYear()

//        Filters
    val GRAYSCALE = flavoredItem(InApp("filter_grayscale"))

//        Frames
    val REC = flavoredItem(InApp("frame_rec"))
    val REDPAINT = flavoredItem(InApp("frame_redpaint"))
    val RAINBOW = flavoredItem(InApp("frame_rainbow"))
    val DIGITALCLOCK = flavoredItem(InApp("frame_digitalclock"))
    val HELLOWINTER = flavoredItem(InApp("frame_hellowinter"))
    val GOLDENSTARS = flavoredItem(InApp("frame_goldenstars"))
    val DOLLAR = flavoredItem(InApp("frame_dollar"))
    val GLITCH = flavoredItem(InApp("frame_glitch"))

//        Packs
    val PACK_BLACK_AND_WHITE = flavoredItem(InApp("pack_black_and_white"))
    val PACK_CATCH_THE_RAINBOW = flavoredItem(InApp("pack_catch_the_rainbow"))
    val PACK_COLOR_LIFE = flavoredItem(InApp("pack_color_life"))
    val PACK_COMICS = flavoredItem(InApp("pack_comics"))
    val PACK_CRAZY_GAY = flavoredItem(InApp("pack_crazy_guy"))
    val PACK_DRUNK = flavoredItem(InApp("pack_drunk"))
    val PACK_FIRE_BABY = flavoredItem(InApp("pack_fire_baby"))
    val PACK_GLITCH = flavoredItem(InApp("pack_glitch"))
    val PACK_MIRROR = flavoredItem(InApp("pack_mirror"))
    val PACK_NEON = flavoredItem(InApp("pack_neon"))
    val PACK_PIXEL_ART = flavoredItem(InApp("pack_pixel_art"))
    val PACK_PSEUDO_COLLECTION = flavoredItem(InApp("pack_pseudo_collection"))
    val PACK_SPRING_VIBES = flavoredItem(InApp("pack_spring_vibes"))
    val PACK_PICASSO = flavoredItem(InApp("pack_picasso"))
    val PACK_NORTH = flavoredItem(InApp("pack_north"))
    val PACK_MYSTERIOUS_JAPAN = flavoredItem(InApp("pack_mysterious_japan"))

    /**
     * Exhaustive when over Flavor.Build, so a new build value will not compile until it gets a
     * branch; WORLD and CHINA build identical new InApp objects, while the other builds return
     * shared objects from InAppsOneFeature.
     */
    private fun flavoredPro() = when (Flavor.getBuild()) {
        Flavor.Build.WORLD -> InApp(SKU_PRO_TEMPORARY, SKU_PRO_DEFAULT, SKU_PRO_1, SKU_PRO_2)
        Flavor.Build.CHINA -> InApp(SKU_PRO_TEMPORARY, SKU_PRO_DEFAULT, SKU_PRO_1, SKU_PRO_2)
        Flavor.Build.SLOW -> InAppsOneFeature.SLOW_PRO
        Flavor.Build.REVERSE -> InAppsOneFeature.REVERSE_PRO
        Flavor.Build.FAST -> InAppsOneFeature.FAST_PRO
        Flavor.Build.STOP -> InAppsOneFeature.STOP_PRO
    }

    /**
     * Same per-build mapping as flavoredPro, for the one-month subscription.
     */
    private fun flavoredProMonth() = when (Flavor.getBuild()) {
        Flavor.Build.WORLD -> InApp(SKU_PRO_SUB_MONTH)
        Flavor.Build.CHINA -> InApp(SKU_PRO_SUB_MONTH)
        Flavor.Build.SLOW -> InAppsOneFeature.SLOW_PRO_SUB_MONTH
        Flavor.Build.REVERSE -> InAppsOneFeature.REVERSE_PRO_SUB_MONTH
        Flavor.Build.FAST -> InAppsOneFeature.FAST_PRO_SUB_MONTH
        Flavor.Build.STOP -> InAppsOneFeature.STOP_PRO_SUB_MONTH
    }

    /**
     * Year counterpart of flavoredProMonth, with the same per-build choice.
     */
    private fun flavoredProYear() = when (Flavor.getBuild()) {
        Flavor.Build.WORLD -> InApp(SKU_PRO_SUB_YEAR)
        Flavor.Build.CHINA -> InApp(SKU_PRO_SUB_YEAR)
        Flavor.Build.SLOW -> InAppsOneFeature.SLOW_PRO_SUB_YEAR
        Flavor.Build.REVERSE -> InAppsOneFeature.REVERSE_PRO_SUB_YEAR
        Flavor.Build.FAST -> InAppsOneFeature.FAST_PRO_SUB_YEAR
        Flavor.Build.STOP -> InAppsOneFeature.STOP_PRO_SUB_YEAR
    }


    /**
     * In a one-feature build the given inApp is ignored and flavoredPro() is returned, so REC and
     * PACK_NEON, for example, both become the build's pro item; otherwise inApp comes back
     * unchanged.
     */
    private fun flavoredItem(inApp: InApp) = if (Flavor.isOneFeature()) flavoredPro() else inApp

    /**
     * Placed after every item it lists because object properties initialize in source order.
     */
    private val ALL = arrayOf(
            WATERMARK,
            PRO,
            GRAYSCALE,
            REC,
            REDPAINT,
            RAINBOW,
            DIGITALCLOCK,
            HELLOWINTER,
            GOLDENSTARS,
            DOLLAR,
            GLITCH,
            PACK_BLACK_AND_WHITE,
            PACK_CATCH_THE_RAINBOW,
            PACK_COLOR_LIFE,
            PACK_COMICS,
            PACK_CRAZY_GAY,
            PACK_DRUNK,
            PACK_FIRE_BABY,
            PACK_GLITCH,
            PACK_MIRROR,
            PACK_NEON,
            PACK_PIXEL_ART,
            PACK_PSEUDO_COLLECTION,
            PACK_SPRING_VIBES,
            PACK_PICASSO,
            PACK_NORTH,
            PACK_MYSTERIOUS_JAPAN
    )

    fun all() = ALL
    /**
     * Flattens each item's SKU array without removing duplicates: in WORLD, WATERMARK adds 3 ids
     * and PRO adds 4, while in a one-feature build all 27 entries carry the pro item's ids, so
     * those ids repeat 27 times.
     */
    fun names() = ALL.flatMap { it.skus.asIterable() }
    /**
     * Computed once at init, after PRO_SUB_MONTH and PRO_SUB_YEAR exist; holds resolveSku() of
     * each, month first.
     */
    val SUB = listOf(PRO_SUB_MONTH.resolveSku(), PRO_SUB_YEAR.resolveSku())
}
