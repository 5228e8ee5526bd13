package analytics

import app.lordevio.collage.entity.CollageOption
import java.util.Locale

/**
 * Analytics events for Collage studio
 */
object CollageAnalytics {
    
    interface EventTracker {
        fun trackEvent(name: String, params: Map<String, String>)
    }
    
    /**
     * The default tracker discards every event, so nothing is sent until another tracker is
     * assigned.
     */
    private var tracker: EventTracker = object : EventTracker {
        override fun trackEvent(name: String, params: Map<String, String>) {
            // Default implementation does nothing
        }
    }
    
    private fun sendEvent(name: String, params: Map<String, String>) {
        tracker.trackEvent(name, params)
    }
    
    /**
     * Track when user taps on background option
     */
    fun trackBackgroundTap(option: CollageOption) {
        sendEvent(
            "collage_background_tap",
            mapOf("type" to option.name.lowercase(Locale.ENGLISH).replace('_', ' ', true))
        )
    }
    
    /**
     * Track when user applies background option
     */
    fun trackBackgroundApply(option: CollageOption) {
        sendEvent(
            "collage_background_apply",
            mapOf("type" to option.name.lowercase(Locale.ENGLISH).replace('_', ' ', true))
        )
    }
}
