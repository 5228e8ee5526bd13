/*
 * Maps a pixel size to one of a fixed set of named ratio presets, scanning them in declaration
 * order and falling back to OTHER when none fits.
 */
package app.editor.util

/**
 * Represent standard list of common aspect ratio values that can adopted for
 * various use cases.
 *
 */
enum class AspectRatio private constructor(width: Int, height: Int, private val widthRatio: Int, private val heightRatio: Int) {

    WIDE1080(1920, 1080, 16, 9),
    WIDE900(1600, 900, 16, 9),
    WIDE720(1280, 720, 16, 9),
    WIDE480(854, 480, 16, 9),
    WIDE360(480, 360, 16, 9),
    WIDE250(352, 240, 16, 9),
    TV1920(1920, 1440, 4, 3),
    TV1024(1024, 768, 4, 3),
    TV960(960, 720, 4, 3),
    TV320(320, 240, 4, 3),
    SQUARE1440(1440, 1440, 1, 1),
    SQUARE720(720, 720, 1, 1),
    SQUARE360(360, 360, 1, 1),
    OTHER(360, 360, 1, 1);

    companion object {


        /**
         * Integer division makes the ratio test loose, and either orientation passes: 1080x1920
         * matches because 1080/9 = 120 and 1920/16 = 120. Presets with the same ratio share terms,
         * so the first one listed wins, and any 16:9 input returns WIDE1080. 0x0 passes the ratio
         * test but fails the area check (0 < 144), so it ends in OTHER.
         */
        fun findBestFit(width: Int, height: Int): AspectRatio {
            val ratios = AspectRatio.values().filter { it != AspectRatio.OTHER }
            for (aspectRatio in ratios) {
                if (height / aspectRatio.heightRatio != width / aspectRatio.widthRatio && width / aspectRatio.heightRatio != height / aspectRatio.widthRatio) {
                    continue
                }
                if (width * height >= aspectRatio.widthRatio * aspectRatio.heightRatio) {
                    return aspectRatio
                }
            }
            return AspectRatio.OTHER

        }
    }
}
