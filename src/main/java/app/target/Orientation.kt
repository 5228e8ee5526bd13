package app.target

/**
 * The rotation of the picture that CanvasRenderer turns back before it blurs the background.
 */
enum class Orientation(val degrees: Int) {
    NORMAL(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270)
}
