/*
 * Contract for items that expose a title, color, key, drawable preview and an optional SkuGroup,
 * which is null by default.
 */
package com.lordevio.core.items

import androidx.annotation.DrawableRes
import app.billing.SkuGroup

interface Item {
    fun title(): String

    fun color(): Int

    fun key(): String

    @DrawableRes
    fun preview(): Int

    fun inApp(): SkuGroup? = null
}
