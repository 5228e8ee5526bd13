/*
 * Reports whether the active network is connected, using the older NetworkInfo API; having no
 * active network gives false.
 */
package app.editor.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * Null when the connectivity service is not available.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return manager.activeNetworkInfo?.isConnected == true
    }
}
