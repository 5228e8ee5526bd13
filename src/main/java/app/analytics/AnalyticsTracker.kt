/*
 * Turns app actions into named MyTracker events with string parameter maps. Every public tracking
 * method funnels into trackEvent. By default, trackEvent adds the subscription status and
 * first-launch flag, logs to the file logger in debug builds, and then sends. Many events branch
 * on App.billingManager.isNewMainScreen(), either picking an old or new event name or adding the
 * flag as a parameter. The object keeps no state of its own and reads every value fresh from the
 * App stores on each call.
 */
package app.analytics

import app.logging2.FileLogger
import app.util.formatEventName
import com.lordevio.ui.App
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.video.template.domain.VideoTemplate
import com.lordevio.v3.store.feedback.FeedbackTopic
import com.my.tracker.MyTracker
import app.flags.BuildFlags
import premium.PremiumSource

object AnalyticsTracker {

    // The form in which the dialogs reach the tracker.
    val instance: AnalyticsTracker get() = this

    private const val APP_CLOSED_EVENT_NAME = "closed app"
    private const val LAUNCH_FIRST_TIME = "launch first time"
    private const val OPEN_EVENT_NAME = "open"
    private const val OPEN_PRO_SCREEN = "open pro screen"
    private const val OPEN_SALE_SCREEN = "open sale screen"
    private const val RATE_BY_DIALOG = "rate"
    private const val RATE_SURVEY = "Rate_Survey"
    private const val SHARE_VK_SHOW = "share vk show"

    private const val INTERSTITIAL_EVENT_NAME = "interstitial"
    private const val MAIN_SCREEN_EVENT_NAME = "main"
    private const val SHARE_SCREEN_EVENT_NAME = "share"
    private const val SESSION_START = "session start"
    private const val SESSION_START_NEW_MAIN_SCREEN = "session start new"

    private const val USE_TEMPLATE = "use template"
    private const val VIEW_ALL_VIDEO_STORIES = "view all video stories"
    private const val view_template = "view template"
    private const val complete_template = "complete template"
    private const val back_template = "back template"

    private const val open_invitation_screen = "invitation screen open"
    private const val scheduled_invitation_screen = "invitation screen scheduled"
    private const val invitation_screen_user_shared = "invitation screen user shared app"

    /**
     * On the new main screen both branches send the same event name, and only Action.SlowFast gets
     * the extra "from FAB" parameter. For example, SlowFast with fromFab=true sends name plus from
     * FAB="true". The old screen path ignores fromFab.
     */
    fun trackEffectChoice(type: Action, fromFab: Boolean = false) {
        if (App.billingManager.isNewMainScreen()) {
            val params = mutableMapOf("name" to formatEventName(type.name))
            if (type == Action.SlowFast) {
                params["from FAB"] = fromFab.toString()
                trackEvent("choose effect new", params)
            } else {
                trackEvent("choose effect new", params)
            }
        } else {
            trackEvent("choose effect old", mutableMapOf("name" to formatEventName(type.name)))
        }
    }

    /**
     * Action.None sends nothing. Unlike trackEffectChoice, the raw enum name is sent here without
     * formatEventName.
     */
    fun trackCompleted(type: Action) {
        if (type == Action.None) return
        trackEvent(
            "complete",
            mutableMapOf(
                "type" to type.name,
                "new main screen" to App.billingManager.isNewMainScreen().toString()
            )
        )
    }

    /**
     * Accepts any object but tracks only NamedScreen instances. A null screenName returns from the
     * whole function through the elvis, so no event is sent.
     */
    fun trackScreenOpen(screen: Any) {
        if (screen is NamedScreen) {
            trackEvent(
                OPEN_EVENT_NAME,
                mutableMapOf("name" to (screen.screenName() ?: return))
            )
        }
    }

    fun trackSaleScreenOpen(source: PremiumSource) {
        trackEvent(OPEN_SALE_SCREEN, mutableMapOf("name" to source.sourceName))
    }

    fun trackProScreenOpen(source: PremiumSource) {
        trackEvent(OPEN_PRO_SCREEN, mutableMapOf("name" to source.sourceName))
    }

    fun trackRate(type: String) {
        trackEvent(RATE_BY_DIALOG, mutableMapOf("type" to type))
    }

    fun trackRateLater() = trackRate("later")

    fun trackRateNever() = trackRate("never")

    /**
     * Action.None is skipped, and otherwise the event carries only the user properties that
     * trackEvent adds.
     */
    fun trackVkShare(type: Action) {
        if (type != Action.None) trackEvent(SHARE_VK_SHOW)
    }

    /**
     * When withUserProps is true, a null map becomes a fresh map, but a caller's map is changed in
     * place. The two user keys are written into it, replacing any entries with the same names.
     * When false, the map is passed on untouched and may be null.
     */
    fun trackEvent(
        name: String,
        map: MutableMap<String, String>? = null,
        withUserProps: Boolean = true
    ) {
        if (withUserProps) {
            val params = map ?: mutableMapOf()
            params["subscription status"] = App.taskStore.getSubscriptionStatus()
            params["launch the first time"] = App.preferenceStore.isFirstLaunch().toString()
            if (BuildFlags.isDebug)
                FileLogger.logTagged("TrackerV2", "'$name', params: $params")
            MyTracker.trackEvent(name, params)
        } else {
            if (BuildFlags.isDebug)
                FileLogger.logTagged("TrackerV2", "'$name', params: $map")
            MyTracker.trackEvent(name, map)
        }
    }

    /**
     * Only the share and main screens carry "video count", the number of successful processing
     * runs. Any other screen name sends the same parameters without it.
     */
    fun trackAppClosed(screen: String) {
        when (screen) {
            SHARE_SCREEN_EVENT_NAME,
            MAIN_SCREEN_EVENT_NAME -> trackEvent(
                APP_CLOSED_EVENT_NAME,
                mutableMapOf(
                    "screen name" to screen,
                    "is first launch" to App.preferenceStore.isFirstLaunch().toString(),
                    "premium" to App.adStore.hasPurchasedDefault().toString(),
                    "video count" to App.preferenceStore.getProcessingSuccesses().toString(),
                    "is new main screen" to App.billingManager.isNewMainScreen().toString()
                )
            )
            else -> trackEvent(
                APP_CLOSED_EVENT_NAME,
                mutableMapOf(
                    "screen name" to screen,
                    "is first launch" to App.preferenceStore.isFirstLaunch().toString(),
                    "premium" to App.adStore.hasPurchasedDefault().toString(),
                    "is new main screen" to App.billingManager.isNewMainScreen().toString()
                )
            )
        }
    }

    fun trackRateSurvey(type: FeedbackTopic) {
        trackEvent(RATE_SURVEY, mutableMapOf("type" to type.label))
    }

    /**
     * Sent without user properties, so with no map argument the event goes out with a null map.
     */
    fun trackLaunch() {
        if (App.billingManager.isNewMainScreen())
            trackEvent("launch first time new", withUserProps = false)
        else
            trackEvent(LAUNCH_FIRST_TIME, withUserProps = false)
    }

    fun trackInterstitial(type: String) {
        trackEvent(INTERSTITIAL_EVENT_NAME, mutableMapOf("type" to type))
    }

    /**
     * Nothing is sent when the fragment has no project or no screen name. The screen name itself
     * becomes the event name, with type and duration label as parameters.
     */
    fun trackProcessing(fragment: ProcessingFragment, type: String) {
        fragment.project ?: return
        val screen = fragment.screenName()
        val time = fragment.getProcessingDurationLabel()
        if (screen != null) {
            trackEvent(screen, mutableMapOf("type" to type, "time" to time))
        }
    }

    fun trackInvitationScheduled() {
        trackEvent(scheduled_invitation_screen)
    }

    /**
     * Here the event name, not a parameter, records which main screen is active.
     */
    fun trackSessionStart() {
        if (App.billingManager.isNewMainScreen()) trackEvent(SESSION_START_NEW_MAIN_SCREEN)
        else trackEvent(SESSION_START)
    }

    fun trackBackTemplate(template: VideoTemplate) {
        trackEvent(back_template, mutableMapOf("name" to template.title))
    }

    fun trackCompleteTemplate(template: VideoTemplate) {
        trackEvent(complete_template, mutableMapOf("name" to template.title))
    }

    fun trackUseTemplate(template: VideoTemplate) {
        trackEvent(USE_TEMPLATE, mutableMapOf("name" to template.title))
    }

    fun trackViewTemplate(template: VideoTemplate) {
        trackEvent(view_template, mutableMapOf("name" to template.title))
    }

    fun trackViewAllStories() {
        trackEvent(VIEW_ALL_VIDEO_STORIES)
    }

    fun trackInvitationOpen() {
        trackEvent(open_invitation_screen)
    }

    fun trackInvitationShared() {
        trackEvent(invitation_screen_user_shared)
    }
}
