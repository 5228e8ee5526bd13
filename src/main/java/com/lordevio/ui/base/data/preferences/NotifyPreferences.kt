/*
 * Holds push-topic and referral flags under the "push_" prefix, plus generic flag and string
 * setters keyed by names the caller supplies. EffectPrefs pairs each editing effect Action with
 * the key names for its used flag and its topic.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.lordevio.ui.router.Action

class NotifyPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "push_"

    private companion object {
        private const val TOPIC_SET_KEY = "topic_set"
        private const val FIRST_TOPIC_PUSH_KEY = "topic_push_first"
        private const val NEEDS_REFERRAL_KEY = "needs_referral"
        private const val REFERRAL_SENT_KEY = "referral_sent"
    }

    @Keep
    enum class EffectPrefs(
        val keyUsed: String,
        val keyTopic: String,
        val effect: Action
    ) {
        FAST("effect_fast_used", "topic_fast_topic", Action.Fast),
        SLOW("effect_slow_used", "topic_slow_topic", Action.Slow),
        STOP("effect_stop_used", "topic_stop_topic", Action.StopMotion),
        REVERSE("effect_reverse_used", "topic_reverse_topic", Action.Reverse)
    }


    fun isTopicSet(): Boolean {
        // Reads the raw key without the "push_" prefix, so it does not see values written through
        // putBoolean, and it returns true when the key is absent.
        return preferences.getBoolean(TOPIC_SET_KEY, true)
    }

    fun isFirstTopicPush(): Boolean {
        return getBoolean(FIRST_TOPIC_PUSH_KEY, true)
    }

    fun clearTopicPushFirst() {
        putBoolean(FIRST_TOPIC_PUSH_KEY, false)
    }

    fun markNeedsReferral() {
        // Written under the unprefixed key with apply, so readers in this class that go through
        // getBoolean do not see it.
        preferences.edit().putBoolean(NEEDS_REFERRAL_KEY, true).apply()
    }

    fun isReferralSent(): Boolean {
        return getBoolean(REFERRAL_SENT_KEY, false)
    }

    fun setKeyEnabled(key: String) {
        putBoolean(key, true)
    }

    fun isFlagSet(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun setValue(key: String, value: String) {
        putString(key, value)
    }

    fun getValue(key: String): String = getString(key, "")

}
