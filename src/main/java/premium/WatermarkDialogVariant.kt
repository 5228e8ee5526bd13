/*
 * Two variants of the watermark dialog, each carrying a short text label.
 */
package premium

enum class WatermarkDialogVariant(val label: String) {
    DialogCloseWatermark("close wm"),
    DialogWithoutWatermarkEvenBetter("without wm even better");

    companion object
}
