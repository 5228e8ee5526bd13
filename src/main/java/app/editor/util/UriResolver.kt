/*
 * Passes the Uri to MediaPathResolver.getPath and returns its path or null.
 */
package app.editor.util

import android.content.Context
import android.net.Uri

object UriResolver {

    fun resolvePath(
        context: Context,
        uri: Uri
    ): String? {
        return MediaPathResolver.getPath(context, uri)
    }
}
