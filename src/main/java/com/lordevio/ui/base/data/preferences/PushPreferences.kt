/*
 * Stores the flags and last topic names that PushManager uses to tell which Firebase topics this
 * device is already on, in SharedPreferences through BasePreferences. Stored topics are bare theme
 * names, before the flavor and language parts are added.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences

import com.lordevio.ui.router.Action

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PushPreferences @Inject constructor(
    preferences: SharedPreferences
) : BasePreferences(preferences) {

    override val prefix = "push_"

    fun isFirst() = getBoolean(KEY_PUSH_FIRST, true)

    fun setFirst() {
        putBoolean(KEY_PUSH_FIRST, false)
    }

    fun isUsed(key: String) = getBoolean(key, false)

    fun setUsed(key: String) {
        putBoolean(key, true)
    }

    /**
     * Returns an empty string when the key was never set or was cleared with setTopic(key, "");
     * PushManager reads that as not subscribed.
     */
    fun getTopic(key: String) = getString(key, "")

    fun setTopic(key: String, value: String) {
        putString(key, value)
    }

    /**
     * Ties each effect action to its permanent used flag and to the key that holds its current
     * trial topic. PushManager walks every entry on each initEffect call.
     */
    enum class EffectPrefs(
        val keyUsed: String,
        val keyTopic: String,
        val effect: Action
    ) {
        FAST("effect_fast_used", "topic_fast_topic", Action.Fast),
        SLOW("effect_slow_used", "topic_slow_topic", Action.Slow),
        STOP("effect_stop_used", "topic_stop_topic", Action.StopMotion),
        REVERSE("effect_reverse_used", "topic_reverse_topic", Action.Reverse)
        ;
    }

    /**
     * Keys read by PushManager, each built on TOPIC_PREFIX.
     */
    companion object {
        const val TOPIC_PREFIX = "topic_"
        const val KEY_PUSH_FIRST = "${TOPIC_PREFIX}push_first"
        const val KEY_LAST_VISIT = "${TOPIC_PREFIX}last_visit"
        const val KEY_LAST_START = "${TOPIC_PREFIX}last_start"
        const val KEY_PRO = "${TOPIC_PREFIX}pro"
    }
}
