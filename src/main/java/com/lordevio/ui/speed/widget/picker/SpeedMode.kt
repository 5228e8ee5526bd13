/*
 * Maps integer codes to speed modes; fromValue returns SLOW for any code other than 1, 2 or 3.
 */
package com.lordevio.ui.speed.widget.picker

enum class SpeedMode(val value: kotlin.Int) {

    SLOW(1),
    FAST(2),
    STOP(3);

    companion object {
        fun fromValue(modeValue: kotlin.Int): SpeedMode {
            for (speedMode in values()) {
                if (modeValue == speedMode.value) {
                    return speedMode
                }
            }
            return SLOW
        }
    }
}
