/*
 * Lists output resolutions with their aspect ratios, and picks the one whose ratio fits a source
 * size, falling back to OTHER.
 */
package com.lordevio.core.data.entities

enum class ResolutionRatio(val width: Int, val height: Int, private val ratioWidth: Int, private val ratioHeight: Int) {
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
        // Returns the first ratio matching the source size (in either orientation), skipping the first `skip` matches.
        fun getFinishRatio(srcWidth: Int, srcHeight: Int, skip: Int = 0): ResolutionRatio {
            var skipTmp = skip
            values().filter { it != OTHER }.forEach {
                // Integer division makes this test approximate, and && binds before ||, so the
                // area check only guards the rotated test. A 1920x1080 source gives 120 == 120 for
                // every 16:9 entry, so skip 0 returns WIDE1080 and skip 1 returns WIDE900.
                if (srcHeight / it.ratioHeight == srcWidth / it.ratioWidth || srcWidth / it.ratioHeight == srcHeight / it.ratioWidth
                        && srcWidth * srcHeight > it.ratioWidth * it.ratioHeight) {
                    if (skipTmp == 0) return it
                    skipTmp--
                }
            }
            return OTHER
        }
    }
}
