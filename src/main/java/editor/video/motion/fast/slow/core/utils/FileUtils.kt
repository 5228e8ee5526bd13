/*
 * Manages the app's working files on external storage: a hidden root folder with subfolders, raw
 * resources copied into it, stop-motion frames, and paths resolved from content and document URIs.
 * Nearly every path comes from getDirRoot, so these methods share one folder tree. mkdir wipes and
 * recreates a subfolder, so mkdirStopMotion must run before getStopMotionFile names are written,
 * and createStopMotionFile runs after the frames exist. Path lookup flows from getFileFromUri
 * through getMediaPath, then into getPath and getDataColumn for document URIs. EXIF helpers turn
 * image metadata into a quarter-turn count and an aspect ratio.
 */
package editor.video.motion.fast.slow.core.utils

import android.content.ContentUris
import android.content.Context
import android.content.res.Resources
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.content.FileProvider
import android.util.Log
import android.widget.Toast

import com.crashlytics.android.Crashlytics

import editor.video.motion.fast.slow.R
import com.lordevio.core.data.entities.ResolutionRatio as Resolution
import editor.video.motion.fast.slow.ffmpeg.entity.Frame

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object FileUtils {
  private val TAG = FileUtils::class.java.simpleName

  /**
   * The leading dot hides the folder from most file listings. The deleteFileIfInRoot methods test
   * for this name as a substring of a path.
   */
  private val DIRECTORY_ROOT = ".LordevioApp"

  val DIRECTORY_FRAMES = ".Frames"

  val DIRECTORY_MINI = ".Mini"

  val DIRECTORY_SPLIT = ".PartsSplit"

  val DIRECTORY_REVERSE = ".PartsReverse"

  val DIRECTORY_STOPMOTION = ".StopMotion"

  val STOP_LIST_NAME = "list.txt"

  /**
   * The hh pattern uses a 12-hour clock, so stop-motion names sort by their zero-padded counter
   * and the time only adds a suffix.
   */
  val dateFormat: SimpleDateFormat = SimpleDateFormat("hh_mm_ss", Locale.ENGLISH)

  private val WATERMARK_NAME = "watermark.png"

  /**
   * Only builds the path; nothing here creates the directory.
   */
  fun videoTempDirectory() = File(Environment.getExternalStorageDirectory().toString() + "/lordevio/edit")

  private fun videoDirectory() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

  private fun randomUUID() = UUID.randomUUID().toString()

  /**
   * Creates DCIM if it is missing, then createTempFile makes an empty file named with a UUID
   * prefix, random digits and an .mp4 suffix.
   */
  fun videoFile() =
      videoDirectory().apply { if (!exists()) mkdirs() }.run { File.createTempFile(randomUUID(), ".mp4", this) }

  /**
   * Returns the File only when a path resolves and the file exists. Otherwise it logs to
   * Crashlytics, shows the error toast and returns null. A null path skips the whole block and
   * returns null with no toast.
   */
  fun getFileFromUri(context: Context,
                     uri: Uri) = getMediaPath(context, uri)?.run {
    val file = File(this)
    val isUnexpectedPath = file.absolutePath == null
    val fileNotExists = file.exists().not()
    if (isUnexpectedPath || fileNotExists) {
      if (isUnexpectedPath) {
        Crashlytics.log("Can't get path from uri: $uri")
      }
      if (fileNotExists) {
        Crashlytics.log("Music file is not exists: $uri")
      }
      Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
      null
    } else {
      file
    }
  }


  /**
   * Picks a lookup by the URI path prefix. For example, /external/video/media/42 reads the video
   * data column from the first cursor row, a path starting with /document goes to getPath, and any
   * other path is returned as is. The finally block closes the cursor on the early returns too.
   */
  fun getMediaPath(context: Context, uri: Uri): String? {
    val resolver = context.contentResolver
    val projection = arrayOf(MediaStore.Video.Media.DATA)
    val cursor = resolver.query(uri, null, null, null, null)
    val path: String?
    try {
      val columnIndex: Int
      when {
        uri.path.startsWith("/external/audio") || uri.path.startsWith("/internal/audio") -> {
          columnIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)
        }
        uri.path.startsWith("/external/video") || uri.path.startsWith("/internal/video") -> {
          columnIndex = cursor.getColumnIndex(projection[0])
        }
        uri.path.startsWith("/document") -> {
          return getPath(context, uri)
        }
        else -> {
          return uri.path
        }
      }
      // A cursor with no rows gives a null path.
      path = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
    } finally {
      cursor?.close()
    }
    return path
  }

  /**
   * mkdirs also creates the root, so the watermark can be written there even though .Mini itself
   * is wiped and recreated.
   */
  fun copyWatermark(resources: Resources) {
    mkdir(DIRECTORY_MINI)
    copyResource(resources, R.raw.watermark, getWatermarkRoot())
  }

  /**
   * Copies three layouts for each Frame except NONE. The frames folder must already exist, or
   * copyResource swallows the failure and the file is skipped.
   */
  fun copyFrames(resources: Resources) {
    Frame
      .names()
      .map { frame -> Frame.valueOf(frame) }
      .filter { frame -> frame != Frame.NONE }
      .forEach { frame ->
        copyResource(resources, frame.rawSrc, FileUtils.getDirFrames() + frame.src)
        copyResource(resources, frame.rawVertSrc, FileUtils.getDirFrames() + frame.srcVert)
        copyResource(resources, frame.rawSquareSrc, FileUtils.getDirFrames() + frame.srcSquare)
      }
  }

  /**
   * Streams 1 KB chunks until read returns -1, overwriting any existing file. Errors are printed
   * and dropped, and both streams are closed either way.
   */
  private fun copyResource(resources: Resources, id: Int, path: String) {
    val inputStream = resources.openRawResource(id)
    var output: FileOutputStream? = null
    try {
      output = FileOutputStream(path)

      val buffer = ByteArray(1024)
      var length: Int = inputStream.read(buffer)

      while (length > 0) {
        output.write(buffer, 0, length)
        length = inputStream.read(buffer)
      }

    } catch (i: Exception) {
      i.printStackTrace()
    } finally {
      inputStream.close()
      output?.close()
    }
  }

  fun getWatermarkRoot() = FileUtils.getDirRoot() + WATERMARK_NAME

  /**
   * With a non-empty name, the existing folder and everything in it are deleted first. An empty
   * name only makes sure the root exists and keeps its contents.
   */
  fun mkdir(name: String) {
    val dir = File(FileUtils.getDirRoot() + name)
    if (name != "") deleteDir(dir)
    dir.mkdirs()
  }

  /**
   * Rebuilds the stop-motion folder only when it is missing or a plain file sits at that path.
   * deleteDir removes such a file.
   */
  fun refreshStopMo() {
    val dir = File(getStopMotionDirectory())
    if (!dir.exists() || !dir.isDirectory) {
      mkdirStopMotion()
    }
  }

  fun checkFileExist(root: String) = File(root).exists()

  /**
   * Only returns a path such as root/video<uuid>.mp4; no file is created.
   */
  fun tempVideo() = getDirRoot() + "video" + randomUUID() + ".mp4"

  fun getDirRoot() = Environment.getExternalStorageDirectory().toString() + File.separator + DIRECTORY_ROOT + File.separator

  /**
   * Writes list.txt into the stop-motion folder, replacing any old copy. An empty folder gives an
   * empty list, and a missing folder makes FileWriter throw the IOException caught below.
   */
  fun createStopMotionFile() {
    var text = ""
    val parent: File = File(getDirRoot() + DIRECTORY_STOPMOTION)
    // listFiles gives null for a missing folder; sortBy sorts the array in place by name.
    val documentList = parent.listFiles()?.apply { sortBy { it.name } }
    if (documentList?.isNotEmpty() == true) {
      text = generateStopMotionText(documentList)
    }
    Log.e("Tag", "CREATESTOPMOFILE: " + text)
    try {
      FileWriter(File(parent, FileUtils.STOP_LIST_NAME)).use { writer ->
        writer.append(text)

        writer.flush()
      }

    } catch (e1: IOException) {
      e1.printStackTrace()
    }

  }

  /**
   * Each file except list.txt adds two lines. For example, 000001_03_04_05.jpg becomes "file
   * 000001_03_04_05.jpg" followed by "duration 0.2". The names are relative, so readers resolve
   * them against the stop-motion folder.
   */
  private fun generateStopMotionText(documentList: Array<File>): String {
    var text = ""
    for (doc in documentList) {
      val file = doc.name
      if (file != null && !file.endsWith(STOP_LIST_NAME)) {
        text += "file "
        text += file
        text += "\n"
        text += "duration 0.2"
        text += "\n"
      }
    }
    return text
  }

  fun getDirFrames() = getDirRoot() + DIRECTORY_FRAMES + File.separator

  /**
   * First makes sure the root exists without clearing it, then empties and recreates the
   * stop-motion folder.
   */
  fun mkdirStopMotion() {
    mkdir("")
    mkdir(DIRECTORY_STOPMOTION)
  }

  /**
   * Deletes only when the root folder name appears anywhere in the path.
   */
  fun deleteFileIfInRoot(file: Uri): Boolean = if (file.path.contains(DIRECTORY_ROOT)) {
    File(file.path).delete()
  } else false

  fun deleteFileIfInRoot(filePath: String): Boolean {
    Log.e(TAG, filePath)
    var result = false
    if (filePath.contains(DIRECTORY_ROOT)) {
      Log.e(TAG, "deleted: $filePath")
      result = File(filePath).delete()
    }
    return result
  }

  fun deleteFile(filePath: String): Boolean {
    return File(filePath).delete()
  }

  /**
   * Deletes depth-first and stops at the first child that fails, leaving the rest in place. A
   * plain file is simply deleted, and a missing path returns false.
   */
  fun deleteDir(dir: File): Boolean {
    if (dir.isDirectory) {
      val children = dir.list()
      if (children != null) {
        for (aChildren in children) {
          val success = deleteDir(File(dir, aChildren))
          if (!success) {
            return false
          }
        }
      }
    }
    return dir.delete()
  }

  /**
   * The authority must match a FileProvider declared as packageName.provider. A file outside its
   * configured paths makes getUriForFile throw IllegalArgumentException.
   */
  fun videoUri(context: Context, file: File) = FileProvider.getUriForFile(context, context.packageName + ".provider", file)

  private fun getStopMotionDirectory() = getDirRoot() + DIRECTORY_STOPMOTION

  /**
   * For example, frame 12 taken at 3:04:05 gives .StopMotion/000012_03_04_05.jpg. Six-digit
   * padding keeps name order equal to numeric order up to 999999.
   */
  fun getStopMotionFile(num: Int) = getStopMotionDirectory() + File.separator + String.format("%06d", num) + "_" + dateFormat.format(
      Date()) + ".jpg"

  /**
   * Returns the path with the highest name, ignoring list.txt, or "" when nothing is found.
   */
  fun getLastStopMotionFile(): String {
    val item = File(getStopMotionDirectory())
        .listFiles { f -> f.name != STOP_LIST_NAME }
        ?.apply { sortBy { it.name } }
    return if (item?.isNotEmpty() == true)
      item.last().path
    else
      ""
  }


  /**
   * A missing folder counts as empty. list.txt counts as a file, so the folder is not empty once
   * the list has been written.
   */
  fun stopMotionDirIsEmpty(): Boolean = File(getStopMotionDirectory()).listFiles()?.isEmpty() ?: true

  /**
   * Returns files in listing order, unsorted, and includes list.txt.
   */
  fun getStopMotionFilesList(): Array<File> {
    val stopMoPath = File(getStopMotionDirectory())
    if (!stopMoPath.exists()) return emptyArray()
    return stopMoPath.listFiles() ?: emptyArray()
  }

  fun getStopMotionList() = getStopMotionFilesList().map { it.path }

  /**
   * Turns the EXIF orientation into clockwise quarter turns: 6 gives 1, 3 gives 2 and 8 gives 3.
   * Mirrored, missing and any other values give 0.
   */
  fun getFileOrientation(filePath: String): Int {
    if (!File(filePath).exists()) return 0
    val exif = ExifInterface(filePath)
    val rotation: String? = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
    return when (rotation) {
      "3" -> 2
      "8" -> 3
      "6" -> 1
      else -> 0
    }
  }

  /**
   * Odd orientations, 1 or 3 from getFileOrientation, are quarter turns. A missing file gives
   * OTHER, and a tag that is not numeric throws from toInt.
   */
  fun getFileRatio(filePath: String, orientation: Int): Resolution {
    if (!File(filePath).exists()) return Resolution.OTHER
    val exif = ExifInterface(filePath)
    var rotation = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) ?: "0"
    var rotation1 = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) ?: "0"
    // For a 90° or 270° turn the stored width and height are swapped to match the displayed frame. For
    // example, 1920x1080 is passed as (1080, 1920). Missing tags count as "0".
    if (orientation % 2 == 1 && (rotation.toInt() > rotation1.toInt())) {
      return Resolution.getFinishRatio(rotation1.toInt(), rotation.toInt())
    }
    return Resolution.getFinishRatio(rotation.toInt(), rotation1.toInt())
  }

  /**
   * On KitKat and later, only document URIs from the external storage, downloads and media
   * providers resolve; any other URI returns null. The content and file scheme branches run only
   * below KitKat.
   */
  private fun getPath(context: Context, uri: Uri): String? {

// DocumentProvider
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (DocumentsContract.isDocumentUri(context, uri)) {
        // ExternalStorageProvider
        if (isExternalStorageDocument(uri)) {
          val docId = DocumentsContract.getDocumentId(uri)
          // A document id such as primary:Movies/a.mp4 splits into the volume and the relative
          // path. A primary volume maps to the external storage root, and any other volume maps to
          // /storage/<volume>/.
          val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
          val type = split[0]

          if ("primary".equals(type, ignoreCase = true)) {
            return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
          } else {
            return "/storage/" + type + "/" + split[1]
          }
        } else if (isDownloadsDocument(uri)) {
          val id = DocumentsContract.getDocumentId(uri)
          // A downloads id that is not numeric cannot be appended, so the lookup gives up with
          // null.
          val numericId = id.toLongOrNull() ?: return null
          val contentUri = ContentUris.withAppendedId(
              Uri.parse("content://downloads/public_downloads"), numericId)

          return getDataColumn(context, contentUri, null, null)
        } else if (isMediaDocument(uri)) {
          val docId = DocumentsContract.getDocumentId(uri)
          val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
          val type = split[0]

          var contentUri: Uri? = null
          if ("image" == type) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
          } else if ("video" == type) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
          } else if ("audio" == type) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
          }

          val selection = "_id=?"
          val selectionArgs = arrayOf(split[1])

          // For example, video:42 queries the external video table with _id=42. A type other than
          // image, video or audio leaves contentUri null, and the !! then throws.
          return getDataColumn(context, contentUri!!, selection, selectionArgs)
        }
      }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {

      return getDataColumn(context, uri, null, null)
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
      return uri.path
    }

    return null
  }

  /**
   * Reads the _data column from the first matching row; use closes the cursor. It returns null
   * when the query yields no cursor or no rows, and getColumnIndexOrThrow throws if the column is
   * absent.
   */
  fun getDataColumn(context: Context, uri: Uri, selection: String?,
                    selectionArgs: Array<String>?): String? {
    val column = "_data"
    val projection = arrayOf(column)
    context.contentResolver
        .query(uri, projection, selection, selectionArgs, null)
        ?.use {
          if (it.moveToFirst()) {
            val columnIndex = it.getColumnIndexOrThrow(column)
            return it.getString(columnIndex)
          }
          return null
        }
    return null

  }

  /**
   * @param uri The Uri to check.
   * @return Whether the Uri authority is ExternalStorageProvider.
   */
  private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
  }

  /**
   * @param uri The Uri to check.
   * @return Whether the Uri authority is DownloadsProvider.
   */
  private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
  }

  /**
   * @param uri The Uri to check.
   * @return Whether the Uri authority is MediaProvider.
   */
  private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
  }
}
