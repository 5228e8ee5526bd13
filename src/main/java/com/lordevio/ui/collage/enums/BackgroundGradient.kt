/*
 * Lists the collage's gradient backgrounds as colour pairs with a direction; toDrawable and its
 * alias drawable build a new two-stop GradientDrawable on each call.
 */
package com.lordevio.ui.collage.enums

import android.graphics.drawable.GradientDrawable

/** The collage background gradients, from [startColor] to [endColor]. [isDark] marks the premium ones. */
enum class BackgroundGradient(
    val startColor: Int,
    val endColor: Int,
    val orientation: GradientDrawable.Orientation,
    val isDark: Boolean
) {
    /**
     * The values are full-alpha ARGB; toInt keeps the bit pattern, so these literals above
     * Int.MAX_VALUE become negative Ints.
     */
    GRADIENT_1(0xFFFF9A8B.toInt(), 0xFFFF6A88.toInt(), GradientDrawable.Orientation.TL_BR, false),
    GRADIENT_2(0xFF21D4FD.toInt(), 0xFFB721FF.toInt(), GradientDrawable.Orientation.TL_BR, false),
    GRADIENT_3(0xFF08AEEA.toInt(), 0xFF2AF598.toInt(), GradientDrawable.Orientation.TOP_BOTTOM, false),
    GRADIENT_4(0xFFFEE140.toInt(), 0xFFFA709A.toInt(), GradientDrawable.Orientation.TOP_BOTTOM, false),
    /**
     * From here on isDark is true, so the last six of the ten entries are the premium ones.
     */
    GRADIENT_5(0xFF8EC5FC.toInt(), 0xFFE0C3FC.toInt(), GradientDrawable.Orientation.BL_TR, true),
    GRADIENT_6(0xFF4158D0.toInt(), 0xFFC850C0.toInt(), GradientDrawable.Orientation.BL_TR, true),
    GRADIENT_7(0xFF0093E9.toInt(), 0xFF80D0C7.toInt(), GradientDrawable.Orientation.LEFT_RIGHT, true),
    GRADIENT_8(0xFF85FFBD.toInt(), 0xFFFFFB7D.toInt(), GradientDrawable.Orientation.LEFT_RIGHT, true),
    GRADIENT_9(0xFF130CB7.toInt(), 0xFF52E5E7.toInt(), GradientDrawable.Orientation.TR_BL, true),
    GRADIENT_10(0xFF000000.toInt(), 0xFF434343.toInt(), GradientDrawable.Orientation.TOP_BOTTOM, true);

    /**
     * Returns a new array on each read, so drawables never share their colours.
     */
    val colors: IntArray get() = intArrayOf(startColor, endColor)

    fun toDrawable(): GradientDrawable = GradientDrawable(orientation, colors)

    fun drawable(): GradientDrawable = toDrawable()

    /** The number analytics reports, counted from 1. */
    fun id(): Int = ordinal + 1
}
