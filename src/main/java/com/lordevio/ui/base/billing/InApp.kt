package com.lordevio.ui.base.billing

/**
 * The older screens' name for a group of SKU alternatives; the program's class is SkuGroup.
 */
typealias InApp = app.billing.SkuGroup
