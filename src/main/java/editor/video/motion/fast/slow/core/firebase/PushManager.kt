/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions in step with the current day,
 * the device language and which editing effects have been used. Each rotating topic follows one
 * pattern: read the name stored in PushPreferences, build today's name, unsubscribe the stored one
 * when it is non-empty and differs, then subscribe the new one and store it. Because the stored
 * name is only replaced when it differs, repeated calls on the same day make no Firebase calls.
 * Every name passes through getLocaleTopic before reaching Firebase, so each topic carries a
 * language suffix.
 */
package editor.video.motion.fast.slow.core.firebase

import com.google.firebase.messaging.FirebaseMessaging
import editor.video.motion.fast.slow.core.extensions.toUp
import editor.video.motion.fast.slow.core.firebase.PushPreferences.Companion.KEY_LAST_START
import editor.video.motion.fast.slow.core.firebase.PushPreferences.Companion.KEY_LAST_VISIT
import editor.video.motion.fast.slow.core.firebase.PushPreferences.EffectPrefs
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class PushManager @Inject constructor(private val pushPreferences: PushPreferences) {

    /**
     * Topic names embed the day from this pattern, so each rotating topic changes once per
     * calendar day in the default time zone.
     */
    val dateFormat = SimpleDateFormat("dd-MM-yy", Locale.ENGLISH)

    fun initTopics() {
        // The tool topics are subscribed only once per install; after that they are removed one by
        // one through topicToolsUnsubscribe.
        if (pushPreferences.isFirst()) {
            pushPreferences.setFirst()
            topicToolsSubscribe()
        }
        val lastTopic = pushPreferences.getTopic(KEY_LAST_VISIT)
        val currentTopic = getLastVisitTopic()
        // An empty stored name means nothing was subscribed yet, so there is nothing to
        // unsubscribe.
        if (lastTopic.isNotEmpty() && lastTopic != currentTopic) {
            topicOther(lastTopic, isSubscribe = false)
        }
        if (lastTopic != currentTopic) {
            topicOther(currentTopic, isSubscribe = true)
            pushPreferences.setTopic(KEY_LAST_VISIT, currentTopic)
        }
    }

    fun initStart() {
        val lastTopic = pushPreferences.getTopic(KEY_LAST_START)
        val currentTopic = getStartTopic()
        if (lastTopic.isNotEmpty() && lastTopic != currentTopic) {
            topicOther(lastTopic, isSubscribe = false)
        }
        if (lastTopic != currentTopic) {
            topicOther(currentTopic, isSubscribe = true)
            pushPreferences.setTopic(KEY_LAST_START, currentTopic)
        }
    }

    /**
     * The effect matching the argument is marked used and loses its reminder topic; every other
     * effect not yet used gets its daily TRY topic rotated.
     */
    fun initEffect(effect: ActionType) {
        EffectPrefs.values().forEach {
            if (effect == it.effect) {
                effectUsing(it)
            } else {
                effectNotUsing(it)
            }
        }
    }

    private fun effectUsing(pref: EffectPrefs) {
        val isUsed = pushPreferences.isUsed(pref.keyUsed)
        val lastTopic = pushPreferences.getTopic(pref.keyTopic)
        // Once an effect is marked used this returns at once, so its topic state is never touched
        // again.
        if (isUsed) {
            return
        }
        pushPreferences.setUsed(pref.keyUsed)
        if (lastTopic.isNotEmpty()) {
            topicOther(lastTopic, isSubscribe = false)
            pushPreferences.setTopic(pref.keyTopic, "")
        }
    }

    private fun effectNotUsing(pref: EffectPrefs) {
        val isUsed = pushPreferences.isUsed(pref.keyUsed)
        val lastTopic = pushPreferences.getTopic(pref.keyTopic)
        // A used effect is never subscribed to its TRY topic again.
        if (isUsed) {
            return
        }
        val currentTopic = getEffectTopic(pref.effect)
        if (lastTopic.isNotEmpty() && lastTopic != currentTopic) {
            topicOther(lastTopic, isSubscribe = false)
        }
        if (lastTopic != currentTopic) {
            topicOther(currentTopic, isSubscribe = true)
            pushPreferences.setTopic(pref.keyTopic, currentTopic)
        }
    }

    /**
     * Clearing the stored name afterwards makes the next initStart subscribe to the current start
     * topic again.
     */
    fun cleanStart() {
        val lastTopic = pushPreferences.getTopic(KEY_LAST_START)
        if (lastTopic.isNotEmpty()) {
            topicOther(lastTopic, isSubscribe = false)
            pushPreferences.setTopic(KEY_LAST_START, "")
        }
    }

    private fun getLastVisitTopic(): String {
        return "VISIT_" + dateFormat.format(Date())
    }

    private fun getEffectTopic(effect: ActionType): String {
        return Theme.TRY + "_" + effect.name.toUp() + "_" + dateFormat.format(Date())
    }

    private fun getStartTopic(): String {
        return Theme.START + "_" + dateFormat.format(Date())
    }

    private fun topicOther(name: String, isSubscribe: Boolean) {
        if (isSubscribe) {
            topicSubscribe(name)
        } else {
            topicUnsubscribe(name)
        }
    }

    private fun topicToolsSubscribe() {
        topicSubscribe(Theme.TRY_3D)
        topicSubscribe(getTopicTryName(Filter.BLUR.name))
        topicSubscribe(getTopicTryName(Frame.GLITCH.name))
        topicSubscribe(getTopicTryName(Frame.DIGITALCLOCK.name))
        topicSubscribe(getTopicTryName(Frame.RAINBOW.name))
    }

    /**
     * Names are built the same way as in getTopicTryName, so they match the topics subscribed by
     * topicToolsSubscribe; ANAGLYPH maps to TRY_3D.
     */
    fun topicToolsUnsubscribe(filter: Filter, frame: Frame, effect: Effect) {
        if (filter == Filter.BLUR) {
            topicUnsubscribe(Theme.TRY + "_" + filter.name.toUp())
        }
        if (frame == Frame.GLITCH || frame == Frame.RAINBOW || frame == Frame.DIGITALCLOCK) {
            topicUnsubscribe(Theme.TRY + "_" + frame.name.toUp())
        }
        if (effect == Effect.ANAGLYPH) {
            topicUnsubscribe(Theme.TRY_3D)
        }
    }

    private fun getTopicTryName(name: String): String {
        return Theme.TRY + "_" + name.toUp()
    }

    private fun topicSubscribe(theme: String) {
        val topic = getLocaleTopic(theme)
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    private fun topicUnsubscribe(theme: String) {
        val topic = getLocaleTopic(theme)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    /**
     * For example, theme TRY_3D gives TRY_3D_DE when the converted language code is DE, and
     * TRY_3D_ALL when the code is not among the Locales names.
     */
    private fun getLocaleTopic(theme: String): String {
        val locale = Locale.getDefault()
        val language = locale.language
        val languageUp = language.toUp()
        val languageData = if (Locales.names().contains(languageUp)) {
            languageUp
        } else {
            Locales.ALL.name
        }
        return "${theme}_$languageData"
    }

    /**
     * ALL serves as the suffix for any language not listed.
     */
    enum class Locales {
        EN, DE, ES, FR, HI, IN, IT, JA, KO, PL, PT, RU, TH, TR, VI, ZH, AR, ALL;

        companion object {
            fun names(): List<String> {
                return values().map { it.name }
            }
        }
    }

    class Theme {
        companion object {
            const val START = "START"
            const val VISIT = "VISIT"
            const val TRY = "TRY"
            const val TRY_3D = "TRY_3D"
        }
    }
}
