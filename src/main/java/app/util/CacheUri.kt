/*
 * Reports whether a track's URI lies under a storage path ending in
 * 0/Android/data/<package>/cache/.
 */
package app.util

import com.lordevio.ui.edit.player.property.TrackProperty

fun TrackProperty.isAppCacheUri(): Boolean {
    val packageRegExp = Regex("[a-z][a-z0-9_]*(\\.[a-z0-9_]+)+[0-9a-z_]")
    val appCacheRegExp = Regex(".+0/Android/data/($packageRegExp)/cache/.+")
    return appCacheRegExp.containsMatchIn(uri.toString())
}
