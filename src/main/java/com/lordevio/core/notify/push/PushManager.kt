/*
 * Keeps this install subscribed to Firebase Cloud Messaging topics that rotate daily, using keys
 * and flags in NotifyPreferences as state. Each entry point reads the topic last stored under a
 * key, unsubscribes it when it differs from today's, subscribes the new one and stores it. Stored
 * values are bare keys; every FCM call passes through getLocaleFlavorTopic, which adds the flavor
 * prefix and language suffix when the call is made. Per-effect TRY topics stop for good once that
 * effect's used flag is set.
 */
package com.lordevio.core.notify.push

import androidx.annotation.Keep
import com.lordevio.core.items.Filter
import com.lordevio.ui.base.data.preferences.NotifyPreferences
import com.lordevio.ui.base.data.preferences.NotifyPreferences.EffectPrefs
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.router.Action
import com.google.firebase.messaging.FirebaseMessaging
import app.editor.util.AppFlavor
import com.lordevio.core.extensions.toUp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
class PushManager(
    private val pushPreferences: NotifyPreferences
) {

    /**
     * Names compared with the device language in getLocaleFlavorTopic; ALL is the suffix for any
     * language not listed.
     */
    @Keep
    enum class Locales {
        EN,
        DE,
        ES,
        FR,
        HI,
        IN,
        IT,
        JA,
        KO,
        PL,
        PT,
        RU,
        TH,
        TR,
        VI,
        ZH,
        AR,
        ALL;

        companion object {
            fun getNames(): List<String> = values().map { it.name }
        }
    }

    /**
     * For an unused effect, keeps one dated topic: a stored TRY_<EFFECT>_<dd-MM-yy> from an
     * earlier day is unsubscribed and today's is subscribed and stored. If today's is already
     * stored, no FCM call is made.
     */
    private fun effectNotUsing(prefs: EffectPrefs) {
        val used = pushPreferences.isFlagSet(prefs.keyUsed)
        val topic = pushPreferences.getValue(prefs.keyTopic)
        val effectTopic = getEffectTopic(prefs.effect)

        if (used) {
            return
        }

        if (topic.isNotEmpty() && topic != effectTopic) {
            topicOther(topic, false)
        }
        if (topic != effectTopic) {
            topicOther(effectTopic, true)
            pushPreferences.setValue(prefs.keyTopic, effectTopic)
        }
    }

    /**
     * Setting the used flag makes this method and effectNotUsing return early for this effect from
     * then on; any stored topic is dropped and its key emptied.
     */
    private fun effectUsing(prefs: EffectPrefs) {
        val used = pushPreferences.isFlagSet(prefs.keyUsed)
        val topic = pushPreferences.getValue(prefs.keyTopic)

        if (used) {
            return
        }
        pushPreferences.setKeyEnabled(prefs.keyUsed)

        if (topic.isNotEmpty()) {
            topicOther(topic, false)
            pushPreferences.setValue(prefs.keyTopic, "")
        }
    }

    private fun getEffectTopic(effect: Action): String {
        val timeStamp = dateFormat.format(Date())
        return "TRY_${effect.name.toUp()}_$timeStamp"
    }

    /**
     * Example: key START_<dd-MM-yy>, AppFlavor.isSlow true and a language whose toUp form is DE
     * give SLOW_START_<dd-MM-yy>_DE. An unlisted language gives the _ALL suffix, and no true flag
     * gives no prefix; the first true flag wins.
     */
    private fun getLocaleFlavorTopic(baseTag: String): String {
        val locale = Locale.getDefault().language.toUp().let {
            if (!Locales.getNames().contains(it)) {
                Locales.ALL.name
            } else {
                it
            }
        }
        val stub = when {
            AppFlavor.isSlow -> "SLOW_"
            AppFlavor.isFast -> "FAST_"
            AppFlavor.isMusic -> "MUSIC_"
            AppFlavor.isReverse -> "REVERSE_"
            AppFlavor.isStop -> "STOP_"
            else -> ""
        }
        return stub + "${baseTag}_$locale"
    }

    private fun getSimpleDateTopic(tag: String): String {
        val timeStamp = dateFormat.format(Date())
        return "${tag}_$timeStamp"
    }

    private fun getTopicTryName(name: String): String {
        return "TRY_${name.toUp()}"
    }

    private fun topicOther(topic: String, used: Boolean) {
        if (used) {
            topicSubscribe(topic)
        } else {
            topicUnsubscribe(topic)
        }
    }

    private fun topicSubscribe(key: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(getLocaleFlavorTopic(key))
    }

    /**
     * Run only from initTopics, on the call where isFirstTopicPush still holds.
     */
    private fun topicToolsSubscribe() {
        topicSubscribe("TRY_3D")
        topicSubscribe(getTopicTryName(Filter.Blur.name))
    }

    /**
     * Filters other than Blur and Anaglyph are skipped, so callers can pass a whole filter list.
     */
    private fun topicToolsUnsubscribe(filter: Filter) {
        val toolSet = listOf(Filter.Blur, Filter.Anaglyph)
        if (filter !in toolSet) {
            return
        }
        topicUnsubscribe("TRY_${filter.name.toUp()}")
    }

    private fun topicUnsubscribe(key: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getLocaleFlavorTopic(key))
    }

    /**
     * Emptying the key means the next initStart subscribes again, even on the same day.
     */
    fun cleanStart() {
        val topic = pushPreferences.getValue("topic_last_start")
        if (topic.isNotEmpty()) {
            topicOther(topic, false)
            pushPreferences.setValue("topic_last_start", "")
        }
    }

    /**
     * Every EffectPrefs entry is visited: the matching one is marked used, each other one gets its
     * dated TRY topic refreshed.
     */
    fun initEffect(effect: Action) {
        for (prefs in EffectPrefs.values()) {
            if (effect == prefs.effect) {
                effectUsing(prefs)
            } else {
                effectNotUsing(prefs)
            }
        }
    }

    /**
     * A pro call leaves any stored topic and returns early. Every other call subscribes to today's
     * PRO topic and overwrites the stored key.
     */
    fun initPro(isPro: Boolean) {
        val lastUid = pushPreferences.getValue("topic_pro")
        if (isPro) {
            if (lastUid.isNotEmpty()) {
                topicUnsubscribe(lastUid)
                pushPreferences.setValue("topic_pro", "")
            }
            return
        }
        val topic = getSimpleDateTopic("PRO")
        if (lastUid.isNotEmpty() && lastUid != topic) {
            topicUnsubscribe(lastUid)
        }
        // Unlike initStart, a non-pro call subscribes again even when the stored topic is already
        // today's.
        topicSubscribe(topic)
        pushPreferences.setValue("topic_pro", topic)
    }

    /**
     * The first call on a new day swaps yesterday's START topic for today's; later calls that day
     * make no FCM call.
     */
    fun initStart() {
        val topic = getSimpleDateTopic("START")
        val lastUid = pushPreferences.getValue("topic_last_start")
        if (lastUid.isNotEmpty() && lastUid != topic) {
            topicOther(lastUid, false)
        }
        if (lastUid != topic) {
            topicOther(topic, true)
            pushPreferences.setValue("topic_last_start", topic)
        }
    }

    fun initTopics() {
        if (pushPreferences.isFirstTopicPush()) {
            // The flag is cleared before subscribing, so the tool topics are subscribed at most
            // once while the flag stays cleared.
            pushPreferences.clearTopicPushFirst()
            topicToolsSubscribe()
        }
        val lastVisitUid = pushPreferences.getValue("topic_last_visit")
        val uid = getSimpleDateTopic("VISIT")
        if (lastVisitUid.isNotEmpty() && lastVisitUid != uid) {
            topicOther(lastVisitUid, false)
        }
        if (lastVisitUid != uid) {
            topicOther(uid, true)
            pushPreferences.setValue("topic_last_visit", uid)
        }
    }

    fun resolveFilters(action: Action, filters: List<FilterProperty>) {
        filters.forEach { topicToolsUnsubscribe(it.value) }

        if (action == Action.StopMotion) {
            initEffect(Action.StopMotion)
        } else {
            initEffect(action)
        }
    }

    /**
     * Day-level stamp in the default time zone, with Locale.ENGLISH giving ASCII digits; set
     * during construction, before any method can run.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yy", Locale.ENGLISH)
}
