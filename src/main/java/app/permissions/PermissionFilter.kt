/*
 * Returns the ungranted requests in their order, and invokes the callback of each granted request
 * while filtering.
 */
package app.permissions

import android.content.Context

fun List<PermissionRequest>.filterUngranted(
    context: Context
): List<PermissionRequest> = buildList {
    for (item in this@filterUngranted) {
        val granted = item.isGranted(context)
        if (granted) {
            item.callback.invoke()
        }
        if (!granted) add(item)
    }
}
