/*
 * Stores push-topic state in SharedPreferences: a first-run flag, per-effect used flags and the
 * last topic name subscribed for each rotating topic, all read and written by PushManager.
 */
package editor.video.motion.fast.slow.core.firebase

import android.content.SharedPreferences
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import javax.inject.Inject

class PushPreferences @Inject constructor(private val preferences: SharedPreferences) {

    fun isFirst(): Boolean {
        // Stays true until setFirst has been called once.
        return preferences.getBoolean(KEY_PUSH_FIRST, true)
    }

    fun setFirst() {
        // apply writes to disk asynchronously, but later reads see the new value at once.
        preferences.edit().putBoolean(KEY_PUSH_FIRST, false).apply()
    }

    fun isUsed(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun setUsed(key: String) {
        preferences.edit().putBoolean(key, true).apply()
    }

    fun getTopic(key: String): String {
        // An empty string means no topic is stored.
        return preferences.getString(key, "")
    }

    fun setTopic(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Links each tracked ActionType to its used-flag key and topic key; for example FAST uses
     * effect_fast_used and topic_fast_topic.
     */
    enum class EffectPrefs(val keyUsed: String, val keyTopic: String, val effect: ActionType) {
        FAST(EFFECT_PREFIX + "fast_used", TOPIC_PREFIX + "fast_topic", ActionType.Fast),
        SLOW(EFFECT_PREFIX + "slow_used", TOPIC_PREFIX + "slow_topic", ActionType.Slow),
        STOP(EFFECT_PREFIX + "stop_used", TOPIC_PREFIX + "stop_topic", ActionType.StopMotion),
        REVERSE(
            EFFECT_PREFIX + "reverse_used",
            TOPIC_PREFIX + "reverse_topic",
            ActionType.Reverse
        )
    }

    companion object {
        const val EFFECT_PREFIX = "effect_"
        const val TOPIC_PREFIX = "topic_"

        const val KEY_PUSH_FIRST = TOPIC_PREFIX + "push_first"
        const val KEY_LAST_VISIT = TOPIC_PREFIX + "last_visit"
        const val KEY_LAST_START = TOPIC_PREFIX + "last_start"
    }

}
