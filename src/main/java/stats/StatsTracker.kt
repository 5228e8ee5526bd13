package stats

/**
 * The Firebase tracker that App.mediaStore hands out under this name.
 */
typealias StatsTracker = app.analytics2.AnalyticsTracker
