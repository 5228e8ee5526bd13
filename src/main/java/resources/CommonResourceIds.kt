package resources

import editor.video.motion.fast.slow.R

/** Drawable ids of the collage backgrounds (thumb and image) and the bottom sheet: each value is the R.drawable of the same name. */
object CommonResourceIds {
    const val bottomSheetBackground = R.drawable.bottomSheetBackground
    const val citrusImage = R.drawable.citrusImage
    const val citrusThumb = R.drawable.citrusThumb
    const val cityImage = R.drawable.cityImage
    const val cityThumb = R.drawable.cityThumb
    const val coffeeImage = R.drawable.coffeeImage
    const val coffeeThumb = R.drawable.coffeeThumb
    const val colorImage = R.drawable.colorImage
    const val colorThumb = R.drawable.colorThumb
    const val coloredImage = R.drawable.coloredImage
    const val coloredThumb = R.drawable.coloredThumb
    const val crystallImage = R.drawable.crystallImage
    const val crystallThumb = R.drawable.crystallThumb
    const val darkImage = R.drawable.darkImage
    const val darkThumb = R.drawable.darkThumb
    const val donutsImage = R.drawable.donutsImage
    const val donutsThumb = R.drawable.donutsThumb
    const val forestImage = R.drawable.forestImage
    const val forestThumb = R.drawable.forestThumb
    const val lavenderImage = R.drawable.lavenderImage
    const val lavenderThumb = R.drawable.lavenderThumb
    const val loveImage = R.drawable.loveImage
    const val loveThumb = R.drawable.loveThumb
    const val meduzaImage = R.drawable.meduzaImage
    const val meduzaThumb = R.drawable.meduzaThumb
    const val neonImage = R.drawable.neonImage
    const val neonThumb = R.drawable.neonThumb
    const val oceanImage = R.drawable.oceanImage
    const val oceanThumb = R.drawable.oceanThumb
    const val orbsImage = R.drawable.orbsImage
    const val orbsThumb = R.drawable.orbsThumb
    const val petrolImage = R.drawable.petrolImage
    const val petrolThumb = R.drawable.petrolThumb
    const val pinkImage = R.drawable.pinkImage
    const val pinkThumb = R.drawable.pinkThumb
    const val plantImage = R.drawable.plantImage
    const val plantThumb = R.drawable.plantThumb
    const val rainImage = R.drawable.rainImage
    const val rainThumb = R.drawable.rainThumb
    const val seaImage = R.drawable.seaImage
    const val seaThumb = R.drawable.seaThumb
    const val stickersImage = R.drawable.stickersImage
    const val stickersThumb = R.drawable.stickersThumb
    const val sunriseImage = R.drawable.sunriseImage
    const val sunriseThumb = R.drawable.sunriseThumb
    const val sunsetImage = R.drawable.sunsetImage
    const val sunsetThumb = R.drawable.sunsetThumb
    const val tulipImage = R.drawable.tulipImage
    const val tulipThumb = R.drawable.tulipThumb
    const val umbrellaImage = R.drawable.umbrellaImage
    const val umbrellaThumb = R.drawable.umbrellaThumb
}
