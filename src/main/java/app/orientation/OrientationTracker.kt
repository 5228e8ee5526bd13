/*
 * Turns raw sensor degrees into a snapped device orientation and pairs it with the current screen
 * orientation. It reports each change of that pair to one listener. The init block hooks
 * degreesListener into the sensor listener, start stores the callback and enables sensing, and
 * stop disables it.
 */
package app.orientation

import android.content.Context
import app.device.DeviceInfo

/*___________ Possible positions ___________
 * |            0° ([Orientation.Portrait.Up])
 * |          _      _
 * | 90° [Orientation.Landscape.Left]    -90° [Orientation.Landscape.Right]
 * |             -_-
 * |        180° [Orientation.Portrait.Down]
 */
internal open class OrientationTracker(
    private val rotationListener: DeviceOrientationListener,
    private val device: DeviceInfo
) {
    constructor(
        context: Context,
        device: DeviceInfo
    ) : this(
        DeviceOrientationListener(context),
        device
    )

    private lateinit var listener: (OrientationState) -> Unit

    /**
     * A reading of 100 snaps to 90 (Landscape.Left). Readings that leave the state unchanged are
     * dropped, so jitter within one quadrant causes no callbacks.
     */
    private val degreesListener: (Int) -> Unit = {
        val deviceOrientation = it
            .let(::snapToRightAngle)
            .let(::fromDegrees)
        val screenOrientation = device.screenOrientation
        val newState = OrientationState(
            deviceOrientation = deviceOrientation,
            screenOrientation = screenOrientation
        )
        if (newState != state) {
            state = newState
            listener(newState)
        }
    }

    /**
     * The device orientation starts as Portrait.Up, so a first upright reading with an unchanged
     * screen fires nothing.
     */
    open var state = OrientationState(
        Orientation.Portrait.Up,
        device.screenOrientation,
    )

    init {
        rotationListener.orientationChanged = degreesListener
    }

    /**
     * The listener is stored before enabling, because degreesListener calls the lateinit listener
     * on the first changed reading.
     */
    open fun start(listener: (OrientationState) -> Unit) {
        this.listener = listener
        rotationListener.enable()
    }

    open fun stop() = rotationListener.disable()
}
