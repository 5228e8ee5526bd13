/*
 * Turns a tap on the camera preview into one focus area for the old Camera API, in the camera's
 * -1000..1000 coordinate space. toFocusAreas calls areaToRect, which maps the point through a
 * matrix, checks that the result is in range, and then builds a 100-unit square that is clamped to
 * that range. For example, on a 1000x500 preview with no rotation or mirroring, the point
 * (500,250) scales to (1000,1000) and shifts to (0,0), giving the rect (-50,-50,50,50).
 */
package camera.focus

import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import app.focus.FloatPoint
import app.focus.FocalRequest
import camera.Size2

private fun mapToCameraPoint(point: FloatPoint, previewResolution: Size2, rotation: Float, mirror: Boolean): FloatPoint {
    val matrix = buildTransformMatrix(Matrix(), previewResolution, rotation, mirror)
    val points = floatArrayOf(point.x, point.y)
    matrix.mapPoints(points)
    // Each mapped coordinate must land in -1000..1000, or checkCoordinate throws
    // IllegalArgumentException.
    return FloatPoint(points[0].checkCoordinate(), points[1].checkCoordinate())
}

private fun Float.clamp(min: Float, max: Float): Float {
    return if (this < min) min else if (this > max) max else this
}

// Maps preview coordinates into the camera's -1000..1000 area space
private fun buildTransformMatrix(matrix: Matrix, previewResolution: Size2, rotation: Float, mirror: Boolean): Matrix {
    matrix.postScale(
            2000f / previewResolution.width,
            2000f / previewResolution.height
    )
    matrix.postTranslate(-1000f, -1000f)
    // The rotation is applied negated and around the origin, so it turns about the preview centre,
    // which the translate has already moved to (0,0).
    matrix.postRotate(-rotation)
    matrix.postScale(if (mirror) -1f else 1f, 1f)
    return matrix
}


private fun Float.toIntCoordinate(): Int =
    clamp(-1000f, 1000f).toInt()


private fun areaToRect(request: FocalRequest, rotation: Float, mirror: Boolean): Rect =
        mapToCameraPoint(request.point, request.previewResolution, rotation, mirror).toRect()

private fun FloatPoint.toRect(): Rect {
    // Half of a 100-unit square. Edges past ±1000 are clamped, so a square at a border comes out
    // smaller.
    val halfSize = 50f
    return Rect(
            (x - halfSize).toIntCoordinate(),
            (y - halfSize).toIntCoordinate(),
            (x + halfSize).toIntCoordinate(),
            (y + halfSize).toIntCoordinate()
    )
}

/**
 * Returns a single area with weight 1000.
 */
@Suppress("DEPRECATION")
fun FocalRequest.toFocusAreas(rotation: Int, mirror: Boolean): List<Camera.Area> =
        listOf(Camera.Area(areaToRect(this, rotation.toFloat(), mirror), 1000))

private fun Float.checkCoordinate(): Float = this.also { value ->
    require(value in -1000f..1000f) {
        "Point value should be between -1000.0 and 1000.0. Was $value"
    }
}
