/*
 * Catalog of InApp definitions for purchasable and rewardable items, with lookups across all of
 * them. Watermark and pro each have several alternative SKUs, and the other items each have a
 * single one.
 */
package editor.video.motion.fast.slow.core.data

object InApps {

    const val IN_APP_CODE = 1070

    const val SKU_WATERMARK_DEFAULT = "watermark"
    private const val SKU_WATERMARK_1 = "watermark_test_1"
    private const val SKU_WATERMARK_2 = "watermark_test_2"

    const val SKU_PRO_DEFAULT = "lordevio_pro"
    private const val SKU_PRO_1 = "lordevio_pro_test_1"
    private const val SKU_PRO_2 = "lordevio_pro_test_2"

    val WATERMARK = InApp(SKU_WATERMARK_DEFAULT, SKU_WATERMARK_1, SKU_WATERMARK_2)
    val PRO = InApp(SKU_PRO_DEFAULT, SKU_PRO_1, SKU_PRO_2)

    val GRAYSCALE = InApp("filter_grayscale")
    val REC = InApp("frame_rec")
    val REDPAINT = InApp("frame_redpaint")
    val RAINBOW = InApp("frame_rainbow")
    val DIGITALCLOCK = InApp("frame_digitalclock")
    val HELLOWINTER = InApp("frame_hellowinter")
    val GOLDENSTARS = InApp("frame_goldenstars")
    val DOLLAR = InApp("frame_dollar")
    val GLITCH = InApp("frame_glitch")

    /**
     * The order matters to getAlias, which takes the first entry whose SKUs match.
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
            GLITCH
    )

    /**
     * Scans every InApp's skus and returns the first match's alias, or null when no entry lists
     * the SKU.
     */
    fun getAlias(sku: String): String? {
        return all().firstOrNull {
            it.skus.contains(sku)
        }
                ?.alias
    }

    /**
     * Every SKU of every entry, flattened in catalog order, including the alternative watermark
     * and pro SKUs.
     */
    fun names(): List<String> {
        return all().flatMap { it.skus.toList() }
    }

    fun all() = ALL
}
