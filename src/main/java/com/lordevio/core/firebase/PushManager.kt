/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with app state. It
 * covers tool topics set once at first launch, a daily visit topic, a start topic, a pro topic and
 * one trial topic per effect. Each public init or clean method reads the last topic name stored in
 * PushPreferences, builds today's name, unsubscribes the stale one, subscribes the new one and
 * saves it. Every name passes through getLocaleFlavorTopic before reaching Firebase, so stored
 * names are bare themes while sent names carry a flavor prefix and a language suffix.
 */
package com.lordevio.core.firebase

import com.lordevio.core.extensions.toUp
import com.lordevio.core.firebase.PushManager.Theme.Companion.FLAVOR_PREFIX_FAST
import com.lordevio.core.firebase.PushManager.Theme.Companion.FLAVOR_PREFIX_REVERSE
import com.lordevio.core.firebase.PushManager.Theme.Companion.FLAVOR_PREFIX_SLOW
import com.lordevio.core.firebase.PushManager.Theme.Companion.FLAVOR_PREFIX_STOP
import com.lordevio.core.firebase.PushManager.Theme.Companion.PRO
import com.lordevio.core.firebase.PushManager.Theme.Companion.START
import com.lordevio.core.firebase.PushManager.Theme.Companion.TRY
import com.lordevio.core.firebase.PushManager.Theme.Companion.TRY_3D
import com.lordevio.core.firebase.PushManager.Theme.Companion.VISIT
import com.lordevio.core.items.Filter
import com.lordevio.core.items.Frame
import com.lordevio.core.utils.Flavor
import com.lordevio.ui.base.data.preferences.PushPreferences
import com.lordevio.ui.base.data.preferences.PushPreferences.Companion.KEY_LAST_START
import com.lordevio.ui.base.data.preferences.PushPreferences.Companion.KEY_LAST_VISIT
import com.lordevio.ui.base.data.preferences.PushPreferences.Companion.KEY_PRO
import com.lordevio.ui.base.data.preferences.PushPreferences.EffectPrefs
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.FrameProperty
import com.lordevio.ui.router.Action
import com.google.firebase.messaging.FirebaseMessaging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

class PushManager @Inject constructor(
    private val pushPreferences: PushPreferences
) {

    /**
     * Two-digit day, month and year with no time part, so every topic built from it changes once
     * per calendar day.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yy", Locale.ENGLISH)

    /**
     * Subscribes the tool topics on first launch only, then rotates the visit topic. A VISIT_ name
     * stored on an earlier day is unsubscribed, and today's name is subscribed and saved; a second
     * call on the same day sends nothing.
     */
    fun initTopics() {
        // Подписка на топики для фич
        if (pushPreferences.isFirst()) {
            pushPreferences.setFirst()
            // setFirst runs before subscribing, and isFirst defaults to true, so the tool topics
            // are requested only on the very first call.
            topicToolsSubscribe()
        }

        // Подписка на топик визитов
        val lastTopic = pushPreferences.getTopic(KEY_LAST_VISIT)
        val topic = getSimpleDateTopic(VISIT)

        // An empty stored name means nothing has been subscribed yet, so there is nothing to drop.
        if (lastTopic.isNotEmpty() && lastTopic != topic) {
            topicOther(lastTopic, false)
        }

        if (lastTopic != topic) {
            topicOther(topic, true)
            pushPreferences.setTopic(KEY_LAST_VISIT, topic)
        }
    }

    /**
     * Same daily rotation as the visit topic, kept under KEY_LAST_START; cleanStart undoes it.
     */
    fun initStart() {
        val topic = getSimpleDateTopic(START)
        val lastTopic = pushPreferences.getTopic(KEY_LAST_START)

        if (lastTopic.isNotEmpty() && lastTopic != topic) {
            topicOther(lastTopic, false)
        }

        if (lastTopic != topic) {
            topicOther(topic, true)
            pushPreferences.setTopic(KEY_LAST_START, topic)
        }
    }

    /**
     * At most one EffectPrefs entry matches the action; that entry is marked used, and every other
     * unused effect is put on today's trial topic. An action outside the four effects matches
     * none, so all unused effects are subscribed.
     */
    fun initEffect(effect: Action) {
        EffectPrefs.values().forEach { pref ->
            if (effect == pref.effect) {
                effectUsing(pref)
            } else {
                effectNotUsing(pref)
            }
        }
    }

    /**
     * Pro users leave the pro topic and its stored name is cleared, while other users move to
     * today's PRO_ topic. Unlike the other rotations, the subscribe and save run on every non-pro
     * call, even when the name has not changed.
     */
    fun initPro(isPro: Boolean) {
        val pref = KEY_PRO
        val lastTopic = pushPreferences.getTopic(pref)

        if (isPro) {
            if (lastTopic.isNotEmpty()) {
                topicUnsubscribe(lastTopic)
                pushPreferences.setTopic(pref, "")
            }
        } else {
            val topic = getSimpleDateTopic(PRO)
            if (lastTopic.isNotEmpty() && lastTopic != topic) {
                topicUnsubscribe(lastTopic)
            }
            topicSubscribe(topic)
            pushPreferences.setTopic(pref, topic)
        }
    }

    /**
     * Runs for the chosen effect. The used flag is never reset, so the body runs at most once per
     * effect: it drops that effect's trial topic and clears the stored name, and effectNotUsing
     * skips the effect from then on.
     */
    private fun effectUsing(pref: EffectPrefs) {
        val used = pushPreferences.isUsed(pref.keyUsed)
        val lastTopic = pushPreferences.getTopic(pref.keyTopic)

        if (used) return
        pushPreferences.setUsed(pref.keyUsed)

        if (lastTopic.isNotEmpty()) {
            topicOther(lastTopic, false)
            pushPreferences.setTopic(pref.keyTopic, "")
        }
    }

    /**
     * Keeps an effect that has not been used on a daily trial topic of the form TRY_, effect name,
     * date, and swaps out the previous day's name. It stops early once the effect has been used.
     */
    private fun effectNotUsing(pref: EffectPrefs) {
        val used = pushPreferences.isUsed(pref.keyUsed)
        val lastTopic = pushPreferences.getTopic(pref.keyTopic)

        if (used) return
        val topic = getEffectTopic(pref.effect)

        if (lastTopic.isNotEmpty() && lastTopic != topic) {
            topicOther(lastTopic, false)
        }

        if (lastTopic != topic) {
            topicOther(topic, true)
            pushPreferences.setTopic(pref.keyTopic, topic)
        }
    }

    /**
     * Unsubscribes the current start topic and clears its stored name, so the next initStart
     * subscribes as if for the first time.
     */
    fun cleanStart() {
        val lastTopic = pushPreferences.getTopic(KEY_LAST_START)
        if (lastTopic.isNotEmpty()) {
            topicOther(lastTopic, false)
            pushPreferences.setTopic(KEY_LAST_START, "")
        }
    }

    /**
     * For example, theme VISIT gives VISIT_ followed by the dd-MM-yy date.
     */
    private fun getSimpleDateTopic(theme: String): String {
        return "${theme}_${dateFormat.format(Date())}"
    }

    private fun getEffectTopic(effect: Action): String {
        val date = dateFormat.format(Date())
        return "${TRY}_${effect.name.toUp()}_$date"
    }

    private fun topicOther(name: String, subscribe: Boolean) {
        if (subscribe) {
            topicSubscribe(name)
        } else {
            topicUnsubscribe(name)
        }
    }

    /**
     * TRY_3D plus TRY_ names for one filter and three frames. These names carry no date, so they
     * are never rotated and are removed only by resolveFilters.
     */
    private fun topicToolsSubscribe() {
        topicSubscribe(TRY_3D)
        topicSubscribe(getTopicTryName(Filter.BLUR.name))
        topicSubscribe(getTopicTryName(Frame.GLITCH.name))
        topicSubscribe(getTopicTryName(Frame.CLOCK.name))
        topicSubscribe(getTopicTryName(Frame.RAINBOW.name))
    }

    /**
     * Drops the tool trial topic for each filter and frame property passed in, then records the
     * chosen action through initEffect.
     */
    fun resolveFilters(
        action: Action,
        filters: List<FilterProperty>,
        frames: List<FrameProperty>
    ) {
        filters.forEach { topicToolsUnsubscribe(it.key) }
        frames.forEach { topicToolsUnsubscribe(it.key) }

        if (action == Action.StopMotion) {
            initEffect(Action.StopMotion)
        } else {
            initEffect(action)
        }
    }

    private fun topicToolsUnsubscribe(filter: Filter) {
        if (filter == Filter.BLUR || filter == Filter.ANAGLYPH) {
            // Anaglyph uses TRY_3D; others use the same TRY_ form as getTopicTryName, so it
            // matches the names subscribed in topicToolsSubscribe.
            topicUnsubscribe(if (filter == Filter.ANAGLYPH) TRY_3D else "TRY_${filter.name.toUp()}")
        }
    }

    private fun topicToolsUnsubscribe(frame: Frame) {
        // These are the same three frames subscribed in topicToolsSubscribe; other frames have no
        // topic.
        if (frame == Frame.GLITCH || frame == Frame.RAINBOW || frame == Frame.CLOCK) {
            topicUnsubscribe("TRY_${frame.name.toUp()}")
        }
    }

    private fun getTopicTryName(name: String): String {
        return "TRY_${name.toUp()}"
    }

    private fun topicSubscribe(theme: String) {
        val topic = getLocaleFlavorTopic(theme)
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    private fun topicUnsubscribe(theme: String) {
        val topic = getLocaleFlavorTopic(theme)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    /**
     * Builds the topic name sent to Firebase: flavor prefix, theme, an underscore, then language.
     * The device language goes through toUp and is kept only if it equals a Locales name;
     * otherwise ALL is used. For example, PRO_dd-MM-yy in the fast flavor with an unlisted
     * language gives FAST_PRO_dd-MM-yy_ALL.
     */
    private fun getLocaleFlavorTopic(theme: String): String {
        val lang = Locale.getDefault().language.toUp().let {
            if (it in Locales.names()) it else Locales.ALL.name
        }

        // Checked in this order, and the first match wins; a build that matches none gets no
        // prefix.
        val prefix = when {
            Flavor.isSlow() -> FLAVOR_PREFIX_SLOW
            Flavor.isFast() -> FLAVOR_PREFIX_FAST
            Flavor.isReverse() -> FLAVOR_PREFIX_REVERSE
            Flavor.isStop() -> FLAVOR_PREFIX_STOP
            else -> ""
        }

        return "$prefix${theme}_${lang}"
    }

    class Theme {
        companion object {
            const val START = "START"
            const val TRY = "TRY"
            const val TRY_3D = "TRY_3D"
            const val VISIT = "VISIT"
            const val PRO = "PRO"

            const val FLAVOR_PREFIX_SLOW = "SLOW_"
            const val FLAVOR_PREFIX_FAST = "FAST_"
            const val FLAVOR_PREFIX_STOP = "STOP_"
            const val FLAVOR_PREFIX_REVERSE = "REVERSE_"
        }
    }

    /**
     * Languages that get their own topic suffix; ALL is the fallback for any other language.
     */
    enum class Locales {
        EN, DE, ES, FR, HI, IN, IT, JA, KO, PL, PT, RU, TH, TR, VI, ZH, AR, ALL;

        companion object {
            fun names() = values().map { locale -> locale.name }
        }
    }
}
