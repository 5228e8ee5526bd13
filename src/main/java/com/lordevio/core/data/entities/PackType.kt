/*
 * Lists the pack categories, each tied to a plural string resource for its count title.
 */
package com.lordevio.core.data.entities

import android.content.res.Resources

import editor.video.motion.fast.slow.R

enum class PackType(private val titleRes: Int) {
    Filters(R.plurals.number_of_filters),
    Frames(R.plurals.number_of_frames),
    Fonts(R.plurals.number_of_fonts),
    Stickers(R.plurals.number_of_stickers),
    Combo(0),
    Pro(0);

    fun getTitle(count: Int, resources: Resources): String {
        // count selects the plural form and also fills the format argument.
        return resources.getQuantityString(titleRes, count, count)
    }
}
