/*
 * Turns a content, document or file Uri into a filesystem path string. getPath picks a branch by
 * document authority or Uri scheme. Storage documents are rebuilt from a volume root plus the
 * relative part of the document id. Downloads, media and plain content Uris are resolved by
 * reading the MediaStore data column through queryDataColumn. Cases it cannot resolve return null.
 */
package app.editor.util

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils

object MediaPathResolver {

    @SuppressLint("NewApi")
    fun getPath(context: Context, uri: Uri): String? {
        var selection: String? = null
        var selectionArgs: Array<String>? = null

        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // A document id such as primary:DCIM/a.mp4 splits into the volume name before the
                // colon and the path inside the volume after it.
                val split = DocumentsContract.getDocumentId(uri).split(":")
                val type = split[0]

                // Non-primary volumes are looked up by UUID through findVolumePath; if none
                // matches, the whole result is null.
                return if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else findVolumePath(context, type)?.let { it + "/" + split[1] }

            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // A non-numeric id raises NumberFormatException, which is dropped, so the
                        // method falls through to the final null.
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                        return queryDataColumn(context, contentUri, null, null)
                    } catch (ignored: NumberFormatException) {
                    }

                }

            } else if (isMediaDocument(uri)) {
                val split = DocumentsContract.getDocumentId(uri).split(":")
                // Kinds other than image, video and audio give a null Uri. queryDataColumn turns
                // that into a caught exception and a null result.
                val docUri: Uri? = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }

                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
                return queryDataColumn(context, docUri, selection, selectionArgs)
            }

        } else {
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                // For this authority the last path segment itself is returned as the path, with no
                // query.
                if (isGoogleFilesDocument(uri)) return uri.lastPathSegment

                return queryDataColumn(context, uri, null, null)

            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
        }
        return null
    }

    private fun queryDataColumn(context: Context, contentUri: Uri?,
                                selection: String?,
                                selectionArgs: Array<String>?
    ): String? {
        val column = MediaStore.MediaColumns.DATA
        val projection = arrayOf(column)
        var cursor: Cursor? = null

        try {
            // Only the data column is requested, and only the first row is read.
            cursor = context.contentResolver.query(contentUri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed on every path, including after the early return or a caught
            // exception.
            cursor?.close()
        }

        return null
    }

    /**
     * Uses reflection to reach the StorageManager volume list. It returns the path of the primary
     * volume when id is primary, or of the first volume whose UUID equals id. A reflection or cast
     * failure is swallowed and gives null, as do an empty list and no match.
     */
    private fun findVolumePath(context: Context, id: String?): String? {
        try {
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val storageVolumeClazz = Class.forName("android.os.storage.StorageVolume")
            val getVolumeList = sm.javaClass.getMethod("getVolumeList")
            val getUuid = storageVolumeClazz.getMethod("getUuid")
            val getPath = storageVolumeClazz.getMethod("getPath")
            val isPrimary = storageVolumeClazz.getMethod("isPrimary")
            val result = getVolumeList.invoke(sm)

            val length = java.lang.reflect.Array.getLength(result)
            if (length > 0) {
                var index = 0
                while (true) {
                    val storageVolumeElement = java.lang.reflect.Array.get(result, index++)
                    // the primary volume may have no UUID
                    val uuid = getUuid.invoke(storageVolumeElement) as String?
                    val primary = isPrimary.invoke(storageVolumeElement) as Boolean
                    if (primary && "primary" == id) { // primary volume
                        return getPath.invoke(storageVolumeElement) as String
                    }
                    if (uuid == id) return getPath.invoke(storageVolumeElement) as String

                    // index has already been advanced, so the loop stops right after the last
                    // element.
                    if (length <= index) break
                }
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    private fun isMediaDocument(uri: Uri): Boolean = "com.android.providers.media.documents" == uri.authority

    private fun isDownloadsDocument(uri: Uri): Boolean = "com.android.providers.downloads.documents" == uri.authority

    private fun isExternalStorageDocument(uri: Uri): Boolean = "com.android.externalstorage.documents" == uri.authority

    private fun isGoogleFilesDocument(uri: Uri): Boolean = "com.google.android.apps.files.content" == uri.authority

}
