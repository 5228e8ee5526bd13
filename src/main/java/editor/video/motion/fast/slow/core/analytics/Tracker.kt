/*
 * Sends the app's analytics events to MyTracker from one object: each public method builds an
 * event name plus a string-to-string attribute map and calls MyTracker.trackEvent. Event names,
 * attribute keys and fixed values live as constants in the nested Event, Params and Values
 * holders, so callers and helpers share one spelling. Video results go through videoEvent, which
 * reads effect, frame, filter, sound and source duration from EditingData and passes them to
 * trackVideoEvent. Purchase events go through trackPurchase, which adds the screen the user came
 * from. Durations are grouped into buckets by lengthFromDuration, and linkPixel fires an uncached
 * image request.
 */
package editor.video.motion.fast.slow.core.analytics

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.my.tracker.MyTracker

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.data.InApps
import com.lordevio.core.extensions.Media
import com.lordevio.core.extensions.toUp
import com.lordevio.ui.App
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import editor.video.motion.fast.slow.view.fragment.InAppFragment
import editor.video.motion.fast.slow.view.fragment.MainBaseFragment
import editor.video.motion.fast.slow.view.router.EditingData

object Tracker {

    /**
     * Event names passed as the first argument to MyTracker.trackEvent; most are fixed strings,
     * but the purchase names are built at call time from an alias.
     */
    class Event {
        companion object {

            const val CHOOSE_EFFECT = "01. CHOOSE EFFECT"
            const val GET_VIDEO = "02. GET VIDEO"
            const val TRIM = "03. TRIM"
            const val APPLY_EFFECT = "04. APPLY EFFECT"
            const val QUALITY = "06. QUALITY"

            /**
             * The result ends with the alias run through toUp, so it is only as stable as the
             * alias InApps returns.
             */
            fun purchase(sku: String): String {
                return "28. PURCHASE ${sku.toUp()}"
            }

            /**
             * Appends " TAP" to the purchase name, so a tap and a completed purchase of the same
             * alias differ only by that suffix.
             */
            fun purchaseTap(sku: String): String {
                return "${purchase(sku)} TAP"
            }

            const val COMPLETE_FIRST = "07.1 COMPLETE FIRST"
            const val COMPLETE = "07. COMPLETE"
            const val SHARE = "08. SHARE"
            const val SAVE = "09. SAVE"
            const val NEW = "10. NEW"

            const val RATE = "11. RATE"

            const val INSPIRATION = "12. INSPIRATION"
            const val INSTAGRAM = "13. INSTAGRAM"
            const val OPEN_PUSH = "14. OPEN_PUSH"
            const val FILTER = "15. FILTER"
            const val FILTER_TAP = "15.2 FILTER TAP"
            const val FRAME = "16. FRAME"
            const val FRAME_TAP = "16.2 FRAME TAP"
            const val EFFECT = "17. EFFECT"
            const val EFFECT_TAP = "17.2 EFFECT TAP"
            const val WATERMARK = "18. WATERMARK"
            const val PRO = "19. PRO"

            const val BANNER_TAP = "27. BANNER TAP"
            const val WATERMARK_SEE_AD_BUTTON = "26. WATERMARK_SEE_AD_BUTTON"
            const val WATERMARK_SCREEN_OPEN = "27. WATERMARK_SCREEN_OPEN"


            const val VK = "28. VK"
            const val ITEM = "20. ITEM"
            const val FAIL = "21. FAIL"

            const val TAB_TAP = "22. TAB_TAP"
            const val COUNT_VIDEO = "23. COUNT_VIDEO"

            const val SCREEN = "24. SCREEN"

            const val DELETE_WATERMARK_BUTTON = "25. DELETE_WATERMARK_BUTTON"

            const val DONATION_OPEN: String = "DA_IMPRESSIONS"
            const val DONATION_CLICK: String = "DA_CLICK"
        }
    }

    /**
     * Attribute keys for the maps sent with events; a key written twice into one mapOf keeps only
     * the later value.
     */
    class Params {
        companion object {
            const val SOURCE = "SOURCE"
            const val LENGTH = "LENGTH"
            const val EFFECT = "EFFECT"
            const val EFFECT_CONFIRM = "EFFECT_CONFIRM"
            const val SPEED = "SPEED"
            const val APPLY = "APPLY"
            const val FRAME = "FRAME"
            const val FILTER = "FILTER"
            const val SOUND = "SOUND"
            const val QUALITY = "quality"
            const val NAME = "NAME"
            const val TYPE = "TYPE"
            const val SOCIAL = "SOCIAL"

            const val SCREEN_SOURCE = "SCREEN_SOURCE"

            const val DONATION_SCREEN = "SCREEN_DONATION"
            const val SCREEN_ITEM = "SCREEN_ITEM"
            const val PERIOD = "PERIOD"
        }
    }

    /**
     * Fixed attribute values. The PERIOD_* strings are the only ones trackProcessCount accepts,
     * and the SHORT_*, MEDIUM and LONG strings are the only outputs of lengthFromDuration.
     */
    class Values {
        companion object {
            const val GALLERY = "GALLERY"
            const val CAMERA = "CAMERA"

            const val SOUND = "SOUND"

            const val TRACK = "TRACK"
            const val OFF = "OFF"
            const val ORIGINAL = "ORIGINAL"

            const val SHORT_0_3 = "SHORT 0-3"
            const val SHORT_4_15 = "SHORT 4-15"
            const val SHORT_16_30 = "SHORT 16-30"
            const val MEDIUM = "MEDIUM"
            const val LONG = "LONG"

            const val EFFECT = "EFFECT"
            const val FRAME = "FRAME"
            const val FILTER = "FILTER"

            const val LATE = "LATE"
            const val NO = "NO"
            const val RATE = "RATE"

            const val DONATION_ALL = "ALL"

            const val PERIOD_0 = "0"
            const val PERIOD_1 = "1"
            const val PERIOD_2 = "2"
            const val PERIOD_3_5 = "3-5"
            const val PERIOD_6_10 = "6-10"
            const val PERIOD_11_40 = "11-40"
            const val PERIOD_41_100 = "41-100"
            const val PERIOD_101_200 = "101-200"
            const val PERIOD_201_500 = "201-500"

            const val PERIOD_501_1000 = "501-1000"
            const val PERIOD_1001_ = "1001-"
        }
    }

    /**
     * The constant's name is sent under Params.SOCIAL by share through trackVideoEvent.
     */
    enum class Social {
        INSTAGRAM, FACEBOOK, MESSENGER, YOUTUBE, WEIBO, WECHAT, QQ
    }

    fun chooseEffect(type: ActionType) {
        MyTracker.trackEvent(
            Event.CHOOSE_EFFECT,
            mapOf(
                Params.EFFECT to type.name.toUp()
            )
        )
    }

    fun getVideo(source: String) {
        MyTracker.trackEvent(
            Event.GET_VIDEO,
            mapOf(
                Params.SOURCE to source
            )
        )
    }

    /**
     * The apply flag is sent as "true" or "false", and the duration is sent as a bucket rather
     * than as a raw number.
     */
    fun trim(apply: Boolean, duration: Long) {
        val length = lengthFromDuration(duration)
        MyTracker.trackEvent(
            Event.TRIM,
            mapOf(
                Params.APPLY to apply.toString(),
                Params.LENGTH to length
            )
        )
    }

    /**
     * speed.toInt() truncates toward zero, so 2.7 is sent as "2" and 0.5 as "0"; fractional speeds
     * below 1 all read as "0".
     */
    fun applyEffect(type: ActionType, speed: Float) {
        MyTracker.trackEvent(
            Event.APPLY_EFFECT,
            mapOf(
                Params.EFFECT_CONFIRM to type.name.toUp(),
                Params.SPEED to speed.toInt().toString()
            )
        )
    }

    fun quality(quality: Quality) {
        MyTracker.trackEvent(
            Event.QUALITY,
            mapOf(Params.QUALITY to quality.name)
        )
    }

    /**
     * Nothing is sent when InApps.getAlias returns null, so SKUs without an alias are never
     * tracked.
     */
    fun purchaseTap(sku: String, fragment: MainBaseFragment) {
        InApps.getAlias(sku)?.let {
            trackPurchase(Event.purchaseTap(it), fragment)
        }
    }

    /**
     * Same null rule as purchaseTap, but it sends the name without the " TAP" suffix.
     */
    fun purchaseComplete(sku: String, fragment: MainBaseFragment) {
        InApps.getAlias(sku)?.let {
            trackPurchase(Event.purchase(it), fragment)
        }
    }

    /**
     * SCREEN_SOURCE prefers the previous screen name (the fragment below this one in the host's
     * manager). It falls back to the fragment's own class name when there is none.
     */
    private fun previousScreenName(fragment: Fragment): String? =
        fragment.activity?.supportFragmentManager?.fragments?.let {
            // Takes the second-to-last fragment in the activity's manager list; with [Main,
            // Editor, InApp] the result is "Editor". No activity, or a list of 0 or 1 fragments,
            // gives null.
            if (it.size > 1) it[it.size - 2].javaClass.simpleName else null
        }

    /**
     * SCREEN_SOURCE is always set, either to the previous fragment's class name or to the current
     * one's. SCREEN_ITEM is added only for an InAppFragment whose info, inApp and alias are all
     * non-null.
     */
    private fun trackPurchase(event: String, fragment: MainBaseFragment) {
        val map = mutableMapOf<String, String>()
        previousScreenName(fragment)?.let {
            map[Params.SCREEN_SOURCE] = it
        } ?: run {
            map[Params.SCREEN_SOURCE] = fragment.javaClass.simpleName
        }
        if (fragment is InAppFragment) {
            fragment.info?.inApp?.alias?.let {
                map[Params.SCREEN_ITEM] = it
            }
        }
        MyTracker.trackEvent(
            event,
            map.toMap()
        )
    }

    /**
     * Nullable parameters mean "leave this key out", while the non-null defaults still produce
     * keys. A bare call trackVideoEvent(name) sends the NONE names for FRAME, EFFECT and FILTER
     * and LENGTH from duration 0, which is SHORT 0-3. It sends no TYPE, SOUND or SOCIAL.
     */
    private fun trackVideoEvent(
        eventName: String,
        actionType: ActionType? = null,
        frame: Frame? = Frame.NONE,
        effect: Effect? = Effect.NONE,
        filter: Filter? = Filter.NONE,
        duration: Long? = 0L,
        sound: Boolean? = null,
        hasMusic: Boolean = false,
        social: Social? = null
    ) {

        val map = mutableMapOf<String, String>()
        actionType?.let { map[Params.TYPE] = it.name.toUp() }
        frame?.let { map[Params.FRAME] = it.name }
        effect?.let { map[Params.EFFECT] = it.name }
        filter?.let { map[Params.FILTER] = it.name }
        duration?.let { map[Params.LENGTH] = lengthFromDuration(it) }
        // Sound is reduced to one of three values: sound on with music gives TRACK, sound on
        // without music gives ORIGINAL, and sound off gives OFF. A null sound adds no SOUND key,
        // whatever hasMusic is.
        sound?.let {
            if (it) {
                if (hasMusic) {
                    map[Params.SOUND] = Values.TRACK
                } else {
                    map[Params.SOUND] = Values.ORIGINAL
                }
            } else {
                map[Params.SOUND] = Values.OFF
            }
        }
        social?.let{
            map[Params.SOCIAL] = it.name
        }
        MyTracker.trackEvent(
            eventName,
            map.toMap()
        )
    }

    /**
     * With EditingData present, the source file's duration is read through Media.duration on the
     * application context each time, so a fresh measurement is taken per event. With null data,
     * only the defaults of trackVideoEvent are sent, and any social value is dropped.
     */
    private fun videoEvent(eventName: String, editingData: EditingData?, social: Social? = null) {
        editingData?.let {
            val actionType = it.effect
            val frame = it.frame
            val duration = Media.duration(App.context, it.source)
            trackVideoEvent(
                eventName,
                actionType,
                frame,
                it.specialEffect,
                it.filter,
                duration,
                it.hasSound(),
                it.hasMusic(),
                social
            )
        } ?: run {
            trackVideoEvent(eventName)
        }
    }

    /**
     * Uses a separate event name from processSuccess; which one is sent is chosen by the caller.
     */
    fun processSuccessCompleteFirst(editingData: EditingData?) {
        videoEvent(Event.COMPLETE_FIRST, editingData)
    }

    fun processSuccess(editingData: EditingData?) {
        videoEvent(Event.COMPLETE, editingData)
    }

    fun processFail(editingData: EditingData?) {
        videoEvent(Event.FAIL, editingData)
    }

    /**
     * This is the only video event that can carry a SOCIAL attribute, and only when editingData is
     * not null.
     */
    fun share(editingData: EditingData?, social: Social? = null) {
        videoEvent(Event.SHARE, editingData, social)
    }

    /**
     * Maps the tapped view's id to a tab name. A null view or any other id sends nothing.
     */
    fun tapTab(view: View?) {
        val name = when (view?.id) {
            R.id.tabSound -> "SOUND"
            R.id.tabFrame -> "FRAME"
            R.id.tabFilter -> "FILTER"
            R.id.tabEffect -> "EFFECT"
            else -> null
        }

        name?.let {
            MyTracker.trackEvent(
                Event.TAB_TAP,
                mapOf(Params.NAME to it)
            )
        }
    }

    /**
     * Acts as a whitelist: only the exact PERIOD_* strings are sent as COUNT_VIDEO, and null or
     * any other string is dropped silently. For example, "3-5" is tracked but "4" is not, so
     * callers must pass the bucket label, not a raw count.
     */
    fun trackProcessCount(value: String?) {
        value?.let {
            when (it) {
                Values.PERIOD_0, Values.PERIOD_1,
                Values.PERIOD_2, Values.PERIOD_3_5,
                Values.PERIOD_6_10, Values.PERIOD_11_40,
                Values.PERIOD_41_100, Values.PERIOD_101_200,
                Values.PERIOD_201_500, Values.PERIOD_501_1000,
                Values.PERIOD_1001_ -> {
                    MyTracker.trackEvent(
                        Event.COUNT_VIDEO,
                        mapOf(Params.PERIOD to it)
                    )
                }
            }
        }
    }

    /**
     * The three rate methods share Event.RATE and differ only in the TYPE value: RATE, NO or LATE.
     */
    fun rate() {
        MyTracker.trackEvent(Event.RATE, mapOf(Params.TYPE to Values.RATE))
    }

    fun rateNo() {
        MyTracker.trackEvent(Event.RATE, mapOf(Params.TYPE to Values.NO))
    }

    fun rateLate() {
        MyTracker.trackEvent(Event.RATE, mapOf(Params.TYPE to Values.LATE))
    }

    fun watermark() {
        MyTracker.trackEvent(Event.WATERMARK)
    }

    fun deleteWatermarkButton() {
        MyTracker.trackEvent(Event.DELETE_WATERMARK_BUTTON)
    }

    fun seeAdsForDeleteButton() {
        MyTracker.trackEvent(Event.WATERMARK_SEE_AD_BUTTON)
    }

    fun openRewarded() {
        MyTracker.trackEvent(Event.WATERMARK_SCREEN_OPEN)
    }

    fun item() {
        MyTracker.trackEvent(Event.ITEM)
    }

    /**
     * The pixel request runs only when a context is given, but the MyTracker event is sent either
     * way.
     */
    fun donationOpen(context: Context?, screen: String, url: String) {
        context?.let {
            linkPixel(it, url)
        }
        MyTracker.trackEvent(
            Event.DONATION_OPEN,
            mapOf(
                Params.DONATION_SCREEN to Values.DONATION_ALL,
                Params.DONATION_SCREEN to screen
            )
        )
    }

    /**
     * Sends the same attribute map as donationOpen, without the pixel request.
     */
    fun donationClick(screen: String) {
        MyTracker.trackEvent(
            Event.DONATION_CLICK,
            mapOf(
                Params.DONATION_SCREEN to Values.DONATION_ALL,
                Params.DONATION_SCREEN to screen
            )
        )
    }

    fun pro() {
        MyTracker.trackEvent(Event.PRO)
    }

    /**
     * Frame.NONE is filtered out here, so choosing "no frame" is not counted. tapFrame, by
     * contrast, records taps on NONE as well.
     */
    fun frame(frame: Frame?) {
        frame?.takeIf { it != Frame.NONE }?.let {
            MyTracker.trackEvent(Event.FRAME, mapOf(Params.NAME to it.name))
        }
    }

    fun tapFrame(frame: Frame?) {
        frame?.let {
            MyTracker.trackEvent(Event.FRAME_TAP, mapOf(Params.NAME to it.name))
        }
    }

    /**
     * Same rule as frame: Effect.NONE is skipped here but still sent by tapEffect.
     */
    fun effect(effect: Effect?) {
        effect?.takeIf { it != Effect.NONE }?.let {
            MyTracker.trackEvent(Event.EFFECT, mapOf(Params.NAME to it.name))
        }
    }

    fun tapEffect(effect: Effect?) {
        effect?.let {
            MyTracker.trackEvent(Event.EFFECT_TAP, mapOf(Params.NAME to it.name))
        }
    }

    /**
     * Same rule as frame: Filter.NONE is skipped here but still sent by tapFilter.
     */
    fun filter(filter: Filter?) {
        filter?.takeIf { it != Filter.NONE }?.let {
            MyTracker.trackEvent(Event.FILTER, mapOf(Params.NAME to it.name))
        }
    }

    fun tapFilter(filter: Filter?) {
        filter?.let {
            MyTracker.trackEvent(Event.FILTER_TAP, mapOf(Params.NAME to it.name))
        }
    }

    /**
     * The NAME value is the fragment's runtime class simple name, so renaming that class changes
     * the reported value.
     */
    fun tapBanner(fragment: Fragment){
        MyTracker.trackEvent(Event.BANNER_TAP, mapOf(Params.NAME to fragment::class.java.simpleName))
    }

    /**
     * Uses the same naming as tapBanner, so screen and banner events for one fragment carry
     * matching NAME values.
     */
    fun trackScreen(fragment: Fragment) {
        MyTracker.trackEvent(Event.SCREEN, mapOf(Params.NAME to fragment::class.java.simpleName))
    }

    fun save() {
        MyTracker.trackEvent(Event.SAVE)
    }

    fun new() {
        MyTracker.trackEvent(Event.NEW)
    }

    fun inspiration() {
        MyTracker.trackEvent(Event.INSPIRATION)
    }

    fun instagram() {
        MyTracker.trackEvent(Event.INSTAGRAM)
    }

    fun vk() {
        MyTracker.trackEvent(Event.VK)
    }

    fun openPush() {
        MyTracker.trackEvent(Event.OPEN_PUSH)
    }

    /**
     * Forwards the activity to MyTracker's start hook; onStop is its stop counterpart.
     */
    fun onStart(activity: Activity) {
        MyTracker.onStartActivity(activity)
    }

    fun onStop(activity: Activity) {
        MyTracker.onStopActivity(activity)
    }

    /**
     * Glide needs a target to start a load. The fixed 1x1 size keeps the decode small.
     */
    fun linkPixel(context: Context, url: String) {
        // Only the request matters; the loaded 1x1 image is discarded.
        val target = object : SimpleTarget<Drawable>(
            1, 1
        ) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            }
        }

        // With the disk cache off and the memory cache skipped, Glide cannot answer from its
        // caches, so every call makes a new load of the URL.
        Glide.with(context).load(url)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
            )
            .into(target)
    }

    /**
     * Buckets are inclusive ranges: 3 gives SHORT 0-3, 4 gives SHORT 4-15, 30 gives SHORT 16-30,
     * 31 and 119 give MEDIUM, and 120 gives LONG. Negative values match no range and also fall to
     * LONG.
     */
    private fun lengthFromDuration(duration: Long): String {
        return when (duration) {
            in 0..3 -> Values.SHORT_0_3
            in 4..15 -> Values.SHORT_4_15
            in 16..30 -> Values.SHORT_16_30
            in 31..119 -> Values.MEDIUM
            else -> Values.LONG
        }
    }
}
