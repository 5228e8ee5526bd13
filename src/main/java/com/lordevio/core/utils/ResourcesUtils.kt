/*
 * Turns an Action into localized tag text and looks up resources by name at runtime. The three tag
 * methods build, from string resources, a bold accent-colored HTML snippet, the same words without
 * markup, and a longer space-separated keyword list; a null or unlisted Action takes the else
 * branch. findString converts display text into a snake_case key with convertToKey and returns the
 * matching string resource, while id resolves a drawable name.
 */
package com.lordevio.core.utils

import android.content.Context

import androidx.core.content.ContextCompat

import com.lordevio.ui.router.Action

import editor.video.motion.fast.slow.R

object ResourcesUtils {

    fun getRemindTags(context: Context, type: Action?): String {
        // The color is an ARGB int and goes into the markup as its decimal value.
        val color = ContextCompat.getColor(context, R.color.accent)

        when (type) {
            Action.Slow -> return " <b><font color='$color'>${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_slow
            )}</font></b>"
            Action.Fast -> return " <b><font color='$color'>${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_fast
            )}</font></b>"
            Action.Reverse -> return " <b><font color='$color'>${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_reverse
            )}</font></b>"
            Action.StopMotion -> return " <b><font color='$color'>${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_stop
            )}</font></b>"
            else -> return " <b><font color='$color'>${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_name_app
            )}</font></b>"
        }

    }

    fun getPureRemindTags(context: Context, type: Action?): String {

        when (type) {
            Action.Slow -> return "${context.getString(R.string.tag_name)} ${context.getString(R.string.tag_slow)}"
            Action.Fast -> return "${context.getString(R.string.tag_name)} ${context.getString(R.string.tag_fast)}"
            Action.Reverse -> return "${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_reverse
            )}"
            Action.StopMotion -> return "${context.getString(R.string.tag_name)} ${context.getString(
                R.string.tag_stop
            )}"
            else -> return "${context.getString(R.string.tag_name)} ${context.getString(R.string.tag_name_app)}"
        }
    }

    fun getCompleteTags(context: Context, type: Action?): String {

        // Null and any Action outside the four listed get the same words as Slow, whereas the
        // other two tag methods fall back to the app-name tag.
        when (type) {
            Action.Slow -> return "${context.getString(R.string.tag_slow)} ${context.getString(R.string.tag_slow_tiny)} ${context.getString(
                R.string.tag_name_app
            )} ${context.getString(R.string.tag_name_video)} ${context.getString(R.string.tag_name)}"
            Action.Fast -> return "${context.getString(R.string.tag_fast)} ${context.getString(R.string.tag_fast_tiny)} ${context.getString(
                R.string.tag_name_app
            )} ${context.getString(R.string.tag_name_video)} ${context.getString(R.string.tag_name)}"
            Action.Reverse -> return "${context.getString(R.string.tag_reverse)} ${context.getString(
                R.string.tag_reverse_tiny
            )} ${context.getString(R.string.tag_name_app)} ${context.getString(
                R.string.tag_name_video
            )} ${context.getString(R.string.tag_name)}"
            Action.StopMotion -> return "${context.getString(R.string.tag_stop)} ${context.getString(
                R.string.tag_stop_tiny
            )} ${context.getString(R.string.tag_name_app)} ${context.getString(
                R.string.tag_name_video
            )} ${context.getString(R.string.tag_name)}"
            else -> return "${context.getString(R.string.tag_slow)} ${context.getString(R.string.tag_slow_tiny)} ${context.getString(
                R.string.tag_name_app
            )} ${context.getString(R.string.tag_name_video)} ${context.getString(R.string.tag_name)}"
        }
    }


    fun findString(context: Context, string: String): String {
        // No prefix is passed, so the key is the converted text alone, e.g. "Slow Motion" looks up
        // slow_motion.
        val stringResId =
            context.resources.getIdentifier(convertToKey(string, null), "string", context.packageName)

        // getIdentifier yields 0 when nothing matches, and the input text is then returned
        // unchanged.
        return if (stringResId != 0) {
            context.getString(stringResId)
        } else string
    }

    fun id(context: Context, id: String, prefix: String?): Int {
        // The prefix is joined with no separator, so prefix "ic_" and id "slow" look up ic_slow;
        // the result is 0 when no drawable has that name.
        return context.resources.getIdentifier(if (prefix != null) prefix + id else id, "drawable", context.packageName)
    }

    // Turns a display text into a lower snake_case resource key.
    private fun convertToKey(string: String, prefix: String?): String {
        // Apostrophes are dropped and & becomes "and", so "Tom & Jerry's" is cleaned to "Tom and
        // Jerrys".
        val cleaned = string.trim().replace("['‘]".toRegex(), "").replace("&", "and")
        val length = cleaned.length
        // previousUpper tracks whether the last added letter was uppercase, so a run of capitals
        // such as "HD" stays one word (hd) while "SlowMotion" splits into slow_motion.
        var previousUpper = false
        var key = ""

        for (i in 0 until length) {
            val ch = cleaned[i]

            if (key.isNotEmpty()) {
                if (Character.isLetter(ch)) {
                    // Only ASCII letters pass this range test; other letters after the first
                    // character are skipped.
                    if ('A' <= ch && 'z' >= ch) {
                        var upper = true
                        if (Character.isUpperCase(ch)) {
                            if (!previousUpper) {
                                key = "${key}_"
                            }
                        } else {
                            upper = false
                        }

                        key = key + Character.toLowerCase(ch)
                        previousUpper = upper
                    }
                } else if (Character.isDigit(ch)) {
                    // Digits leave previousUpper as it was, so in "A1B" the B gets no underscore
                    // and the key is a1b.
                    key = key + ch
                } else {
                    // Any other character becomes a space, which the final cleanup turns into an
                    // underscore.
                    key = "$key "
                }
            } else {

                if (prefix != null) {
                    var prefixPart = prefix.lowercase()
                    prefixPart += "_"
                    key += prefixPart
                }

                // The first character is kept whatever it is, only lowercased; a leading digit
                // gets an underscore before it, so "3D" becomes _3_d.
                previousUpper = Character.isUpperCase(ch)

                if (Character.isDigit(ch)) {
                    key = "${key}_"
                }

                key = key + Character.toLowerCase(ch)
            }
        }
        // Spaces, including one left before an underscore added for a capital, collapse into a
        // single underscore: "Slow Motion" is "slow _motion" here and then slow_motion; empty
        // input gives an empty key.
        return key.trim().replace("\\s+".toRegex(), "_").replace("_+".toRegex(), "_")
    }
}
