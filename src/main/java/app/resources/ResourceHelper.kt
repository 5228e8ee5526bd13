/*
 * Wraps a Context to look up string resources by id, optionally filling format arguments.
 */
package app.resources

import android.content.Context

class ResourceHelper(private val context: Context) {

    fun getString(resId: Int): String {
        return context.getString(resId)
    }

    fun getFormattedString(resId: Int, vararg args: Any): String {
        return context.getString(resId, *args)
    }
}
