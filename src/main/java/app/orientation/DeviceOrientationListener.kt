/*
 * Passes raw sensor degrees to the callback, but only while the device can detect orientation.
 */
package app.orientation

import android.content.Context
import android.view.OrientationEventListener

internal open class DeviceOrientationListener(
    context: Context,
) : OrientationEventListener(context) {

    /**
     * This must be assigned before readings arrive, or the lateinit access throws.
     */
    lateinit var orientationChanged: (Int) -> Unit

    override fun onOrientationChanged(degrees: Int) {
        if (canDetectOrientation()) orientationChanged(degrees)
    }
}
