/*
 * Turns display text into string resource names and reads localized text from the app resources.
 * getLocalizedString converts a phrase to a snake_case name through toSnakeCaseResourceName and
 * looks it up, falling back to the original text. getTagText joins fixed string resources into a
 * tag line for each editing action.
 */
package app.editor.util

import android.content.Context
import com.lordevio.ui.router.Action
import editor.video.motion.fast.slow.R

object ResourceTextHelper {

    /**
     * Example: "Slow Motion" builds "slow _motion". The space becomes a blank, and the capital M
     * after a lowercase letter adds an underscore. The final cleanup then turns this into
     * slow_motion. A leading digit gets an underscore first, so "3D" becomes _3_d. A run of
     * capitals adds only one underscore, so "AAAChar" becomes aaachar.
     */
    private fun toSnakeCaseResourceName(name: String, subProjectTitle: String?): String {
        // Clean ups
        var result = name.trim().replace("['‘]".toRegex(), "").replace("&", "and")

        var builder = ""
        // convert to snake case
        var wasUpperCase = false
        for (i in 0 until result.length) {
            val ch = result[i]
            if (builder.isEmpty()) { // The first letter will not have the underscore
                if (subProjectTitle != null) { // Add the sub-project title as the prefix
                    builder += subProjectTitle.lowercase() + "_"
                }
                wasUpperCase = Character.isUpperCase(ch)
                if (Character.isDigit(ch)) {
                    builder += "_"
                }
                builder += Character.toLowerCase(ch)
            } else if (Character.isLetter(ch)) { // check is the [ch] in valid range
                // Letters outside the A..z range, such as accented ones, are dropped, not replaced
                // by a space.
                if (ch in 'A'..'z') {
                    if (Character.isUpperCase(ch)) {
                        // cover cases such as: AAACharData
                        if (!wasUpperCase) {
                            builder += "_"
                        }
                        wasUpperCase = true
                    } else {
                        wasUpperCase = false
                    }
                    builder += Character.toLowerCase(ch)
                }
            } else if (Character.isDigit(ch)) {
                builder += ch
            } else {
                // Any other character becomes a space. Between words it ends up as a single
                // underscore after cleanup, and at either end it is removed by trim.
                builder += " "
            }
        }
        // Clean up spaces and underscores
        return builder.trim().replace("\\s+".toRegex(), "_").replace("_+".toRegex(), "_")
    }

    fun getLocalizedString(context: Context, string: String): String {
        // getIdentifier returns 0 when no string resource has that name, and the untouched input
        // is then returned.
        val resId = context.resources.getIdentifier(
                toSnakeCaseResourceName(string, null),
                "string",
                context.packageName
        )
        return if (resId != 0) {
            context.getString(resId)
        } else string
    }

    /**
     * Each result is five strings joined by spaces: an action word, its short form, then three
     * shared name parts. A null or unlisted action gets the Slow text.
     */
    fun getTagText(context: Context, value: Action?): String = value.let {
        when (value) {
            Action.Fast -> {
                context.getString(R.string.tag_fast) + " " + context.getString(R.string.tag_fast_tiny) + " " +
                        context.getString(R.string.tag_name_app) + " " + context.getString(R.string.tag_name_video) + " " +
                        context.getString(R.string.tag_name)
            }
            Action.Slow -> {
                context.getString(R.string.tag_slow) + " " + context.getString(R.string.tag_slow_tiny) + " " +
                        context.getString(R.string.tag_name_app) + " " + context.getString(R.string.tag_name_video) + " " +
                        context.getString(R.string.tag_name)
            }
            Action.Reverse -> {
                context.getString(R.string.tag_reverse) + " " + context.getString(R.string.tag_reverse_tiny) + " " +
                        context.getString(R.string.tag_name_app) + " " + context.getString(R.string.tag_name_video) + " " +
                        context.getString(R.string.tag_name)
            }
            Action.StopMotion -> {
                context.getString(R.string.tag_stop) + " " + context.getString(R.string.tag_stop_tiny) + " " +
                        context.getString(R.string.tag_name_app) + " " + context.getString(R.string.tag_name_video) + " " +
                        context.getString(R.string.tag_name)
            }
            else -> {
                context.getString(R.string.tag_slow) + " " + context.getString(R.string.tag_slow_tiny) + " " +
                        context.getString(R.string.tag_name_app) + " " + context.getString(R.string.tag_name_video) + " " +
                        context.getString(R.string.tag_name)
            }
        }
    }
}
