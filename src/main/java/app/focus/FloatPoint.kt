/*
 * Immutable pair of float coordinates whose text form reads PointF(x=..., y=...).
 */
package app.focus

data class FloatPoint(val x: Float, val y: Float) {
    override fun toString() = "PointF(x=$x, y=$y)"
}
