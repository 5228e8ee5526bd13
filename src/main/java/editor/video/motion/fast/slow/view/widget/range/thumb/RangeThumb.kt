package editor.video.motion.fast.slow.view.widget.range.thumb

/**
 * One thumb of the amp RangeView: its index (0 left, 1 right), its value as a fraction, its
 * position and drawing offset in pixels, and the x of the touch that last moved it.
 */
class RangeThumb(val index: Int) {
    var value: Float = 0F
    var position: Float = 0F
    var offset: Float = 0F
    var touchX: Float = 0F
}
