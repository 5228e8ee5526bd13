package com.lordevio.ui.collage.enums

import resources.CommonResourceIds

/**
 * The collage background pictures: [miniRes] is the thumbnail, [resId] the picture. [isDark] marks
 * the premium ones.
 */
enum class BackgroundImage(val miniRes: Int, val resId: Int, val isDark: Boolean) {
    CITRUS(CommonResourceIds.citrusThumb, CommonResourceIds.citrusImage, false),
    PETROL(CommonResourceIds.petrolThumb, CommonResourceIds.petrolImage, false),
    NEON(CommonResourceIds.neonThumb, CommonResourceIds.neonImage, false),
    DONUTS(CommonResourceIds.donutsThumb, CommonResourceIds.donutsImage, false),
    RAIN(CommonResourceIds.rainThumb, CommonResourceIds.rainImage, false),
    CITY(CommonResourceIds.cityThumb, CommonResourceIds.cityImage, true),
    COFFEE(CommonResourceIds.coffeeThumb, CommonResourceIds.coffeeImage, true),
    COLORED(CommonResourceIds.coloredThumb, CommonResourceIds.coloredImage, true),
    COLOR(CommonResourceIds.colorThumb, CommonResourceIds.colorImage, true),
    CRYSTALL(CommonResourceIds.crystallThumb, CommonResourceIds.crystallImage, true),
    DARK(CommonResourceIds.darkThumb, CommonResourceIds.darkImage, true),
    FOREST(CommonResourceIds.forestThumb, CommonResourceIds.forestImage, true),
    LAVENDER(CommonResourceIds.lavenderThumb, CommonResourceIds.lavenderImage, true),
    LOVE(CommonResourceIds.loveThumb, CommonResourceIds.loveImage, true),
    MEDUZA(CommonResourceIds.meduzaThumb, CommonResourceIds.meduzaImage, true),
    OCEAN(CommonResourceIds.oceanThumb, CommonResourceIds.oceanImage, true),
    ORBS(CommonResourceIds.orbsThumb, CommonResourceIds.orbsImage, true),
    PINK(CommonResourceIds.pinkThumb, CommonResourceIds.pinkImage, true),
    PLANT(CommonResourceIds.plantThumb, CommonResourceIds.plantImage, true),
    SEA(CommonResourceIds.seaThumb, CommonResourceIds.seaImage, true),
    STICKERS(CommonResourceIds.stickersThumb, CommonResourceIds.stickersImage, true),
    SUNRISE(CommonResourceIds.sunriseThumb, CommonResourceIds.sunriseImage, true),
    SUNSET(CommonResourceIds.sunsetThumb, CommonResourceIds.sunsetImage, true),
    TULIP(CommonResourceIds.tulipThumb, CommonResourceIds.tulipImage, true),
    UMBRELLA(CommonResourceIds.umbrellaThumb, CommonResourceIds.umbrellaImage, true);

    /** The number analytics reports, counted from 1. */
    fun id(): Int = ordinal + 1
}
