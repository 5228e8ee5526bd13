// Stand-in for Pump's DownloadProvider (downloader library, not served by the registry): a content provider that only records the application context, as the library's does.
package com.huxq17.download

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/** Declared in the manifest, it is created at process start, before the Application, and sets [context]. */
class DownloadProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        context?.let { Companion.context = it.applicationContext ?: it }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        lateinit var context: Context

        internal val isContextSet: Boolean get() = ::context.isInitialized
    }
}
