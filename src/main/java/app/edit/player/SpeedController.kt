/*
 * Sets the player's playback speed from the property whose start..end range contains a position.
 */
package app.edit.player

import android.content.Context
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty

class SpeedController(context: Context, private val player: SourcePlayer) {

    private var properties: List<Property<*>>? = null

    fun applySpeed(position: Float) {
        properties?.apply {
            var rate = 1F
            // Later matching entries overwrite earlier ones, and the rate stays 1 outside every
            // range. Only matching entries are cast, so each of them must be a SpeedProperty.
            this.forEachIndexed { index, property ->
                val start = property.start
                val end = property.end
                if (position in start..end) {
                    rate = (property as SpeedProperty).playbackRate
                }
            }
            player.setPlaybackSpeed(rate)
        }
    }

    fun setProperties(properties: List<Property<*>>?) {
        this.properties = properties
    }
}
