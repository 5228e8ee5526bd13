/*
 * Holds one pro item and one monthly and one yearly subscription item for each of the SLOW, FAST,
 * REVERSE and STOP builds. Each item is an InApp with a single SKU id, and InApps picks among them
 * by Flavor build.
 */
package com.lordevio.ui.base.billing

object InAppsOneFeature {
    /**
     * These initializers use constants declared further down; const vals are inlined at compile
     * time, so their order here does not matter.
     */
    val SLOW_PRO = InApp(SKU_SLOW_PRO_DEFAULT)
    val SLOW_PRO_SUB_MONTH = InApp(SKU_SLOW_PRO_SUB_MONTH)
    val SLOW_PRO_SUB_YEAR = InApp(SKU_SLOW_PRO_SUB_YEAR)
    val FAST_PRO = InApp(SKU_FAST_PRO_DEFAULT)
    val FAST_PRO_SUB_MONTH = InApp(SKU_FAST_PRO_SUB_MONTH)
    val FAST_PRO_SUB_YEAR = InApp(SKU_FAST_PRO_SUB_YEAR)
    val REVERSE_PRO = InApp(SKU_REVERSE_PRO_DEFAULT)
    val REVERSE_PRO_SUB_MONTH = InApp(SKU_REVERSE_PRO_SUB_MONTH)
    val REVERSE_PRO_SUB_YEAR = InApp(SKU_REVERSE_PRO_SUB_YEAR)
    val STOP_PRO = InApp(SKU_STOP_PRO_DEFAULT)
    val STOP_PRO_SUB_MONTH = InApp(SKU_STOP_PRO_SUB_MONTH)
    val STOP_PRO_SUB_YEAR = InApp(SKU_STOP_PRO_SUB_YEAR)

    /**
     * Same string as InApps.SKU_PRO_DEFAULT, so SLOW's pro item shares its SKU id with the WORLD
     * default.
     */
    const val SKU_SLOW_PRO_DEFAULT = "lordevio_pro"
    const val SKU_SLOW_PRO_SUB_MONTH = "slowmo_subscription_1month"
    const val SKU_SLOW_PRO_SUB_YEAR = "slowmo_subscription_1year"

    const val SKU_STOP_PRO_DEFAULT = "stopmo_pro"
    const val SKU_STOP_PRO_SUB_MONTH = "stopmo_subscription_1month"
    const val SKU_STOP_PRO_SUB_YEAR = "stopmo_subscription_1year"

    const val SKU_FAST_PRO_DEFAULT = "fastmo_pro"
    const val SKU_FAST_PRO_SUB_MONTH = "fastmo_subscription_1month"
    const val SKU_FAST_PRO_SUB_YEAR = "fastmo_subscription_1year"

    const val SKU_REVERSE_PRO_DEFAULT = "reverse_pro"
    const val SKU_REVERSE_PRO_SUB_MONTH = "reverse_subscription_1month"
    const val SKU_REVERSE_PRO_SUB_YEAR = "reverse_subscription_1year"
}
