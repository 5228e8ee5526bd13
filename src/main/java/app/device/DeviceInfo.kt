package app.device

import android.content.Context
import android.view.WindowManager
import app.orientation.Orientation
import app.orientation.fromDegrees

/**
 * The device facts that orientation tracking reads: the screen's current orientation, taken from
 * the display rotation each time it is read.
 */
internal open class DeviceInfo(private val context: Context) {

    @Suppress("DEPRECATION")
    open val screenOrientation: Orientation
        get() {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Surface.ROTATION_0..ROTATION_270 are 0..3, a quarter turn each.
            return fromDegrees(windowManager.defaultDisplay.rotation * 90)
        }
}
