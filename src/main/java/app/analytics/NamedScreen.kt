/*
 * Lets a screen supply its analytics name; AnalyticsTracker skips null names.
 */
package app.analytics

interface NamedScreen {

    fun screenName(): String?
}
