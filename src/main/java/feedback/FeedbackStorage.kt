package feedback

import android.content.SharedPreferences

/**
 * Keeps the last text the user wrote in the feedback survey.
 */
class FeedbackStorage(private val preferences: SharedPreferences) {

    fun save(text: String) {
        preferences.edit().putString(KEY_TEXT, text).apply()
    }

    private companion object {
        const val KEY_TEXT = "feedback_text"
    }
}
