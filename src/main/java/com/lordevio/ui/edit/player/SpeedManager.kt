/*
 * Sets the video player's speed from the property whose start..end range contains the given
 * position, and uses 1 when none matches.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty

class SpeedManager(val context: Context, val player: VideoPlayer) {

    companion object {
        private const val DEFAULT_SPEED = 1f
    }

    var properties: List<Property<*>>? = null


    fun interval(value: Float) {
        properties?.let { list ->
            var speed = DEFAULT_SPEED
            for (p in list) {
                val start = p.start
                val end = p.end
                // A later match overwrites an earlier one, so the last containing property wins; a
                // matching property that is not a SpeedProperty throws ClassCastException.
                if (value in start..end) {
                    speed = (p as SpeedProperty).playbackRate
                }
            }

            player.speed = speed
        }
    }
}
