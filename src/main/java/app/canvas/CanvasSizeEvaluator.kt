/*
 * Interpolates a CanvasSize for property animation, blending width, height and video dimensions
 * linearly while copying resolution width and height from the end value. When a result object is
 * supplied, every call mutates and returns that same instance. Without one, a fresh CanvasSize is
 * built per call.
 */
package app.canvas

import android.animation.TypeEvaluator
import com.lordevio.core.filter.canvas.model.CanvasSize

class CanvasSizeEvaluator(
    private var result: CanvasSize?,
) : TypeEvaluator<CanvasSize> {

    override fun evaluate(
        fraction: Float,
        startValue: CanvasSize,
        endValue: CanvasSize,
    ): CanvasSize {
        val newSize = result ?: CanvasSize()
        newSize.resolutionWidth = endValue.resolutionWidth
        newSize.resolutionHeight = endValue.resolutionHeight
        // For example, a width going from 100 to 300 at fraction 0.25 gives 100 + 50 = 150. toInt
        // truncates toward zero.
        newSize.width = startValue.width + ((endValue.width - startValue.width) * fraction).toInt()
        newSize.height = startValue.height + ((endValue.height - startValue.height) * fraction).toInt()
        newSize.videoWidth = startValue.videoWidth + ((endValue.videoWidth - startValue.videoWidth) * fraction).toInt()
        newSize.videoHeight = startValue.videoHeight + ((endValue.videoHeight - startValue.videoHeight) * fraction).toInt()
        return newSize
    }
}
