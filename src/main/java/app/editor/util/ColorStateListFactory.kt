/*
 * Builds two-entry color state lists that switch color on a single view state, with a shortcut for
 * the selected state.
 */
package app.editor.util

import android.content.res.ColorStateList

/**
 * Utility class for creating [ColorStateList] instances.
 *
 *
 */
object ColorStateListFactory {

    fun createColorStateList(state: Int, matchedColor: Int, unmatchedColor: Int): ColorStateList {
        // A negated state id means the state is absent, so the first color applies when the state
        // is set and the second applies otherwise.
        return ColorStateList(
                arrayOf(intArrayOf(state), intArrayOf(-state)),
                intArrayOf(matchedColor, unmatchedColor))
    }

    fun createSelectedColorStateList(selectedColor: Int, unselectedColor: Int): ColorStateList {
        return ColorStateListFactory.createColorStateList(
                android.R.attr.state_selected,
                selectedColor,
                unselectedColor)
    }
}
