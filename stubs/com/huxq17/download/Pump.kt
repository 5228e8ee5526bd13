// Stand-in for Pump (downloader library, not served by the registry): downloads over HTTP with HttpURLConnection on background threads and reports to the enabled DownloadListeners.
package com.huxq17.download

import android.os.Handler
import android.os.Looper
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadInfo.Status
import com.huxq17.download.core.DownloadListener
import com.huxq17.download.core.DownloadRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Keeps one in-memory task per request id, which is the url, and runs each download on a pool of
 * three threads. Bytes go to the file path plus ".part". When breakpoint download is on and the
 * server answers 206, the download resumes with a Range header; a 200 restarts it from byte zero.
 * The part file is renamed to the target only if the byte count matches the server's length. Each
 * status change and each new whole percent is posted to the main looper for every enabled
 * listener, or delivered inline when there is no main looper.
 */
object Pump {
    private val tasks = ConcurrentHashMap<String, Task>()
    private val listeners = CopyOnWriteArrayList<DownloadListener>()
    private val executor = Executors.newFixedThreadPool(3)

    private class Task(val request: DownloadRequest, val filePath: String) {
        @Volatile var status = Status.WAIT
        @Volatile var completed = 0L
        @Volatile var total = -1L
        @Volatile var stopped = false

        fun snapshot() = DownloadInfo(
            request.id, request.url, filePath, status,
            if (status == Status.FINISHED) 100 else if (total > 0) (completed * 100 / total).toInt() else 0,
            completed, total
        )
    }

    @JvmStatic
    fun newRequest(url: String): DownloadRequest = DownloadRequest(url, null)

    @JvmStatic
    fun newRequest(url: String, filePath: String): DownloadRequest = DownloadRequest(url, filePath)

    /** Stops the download with this id; its partial file is kept for a later resume. */
    @JvmStatic
    fun stop(id: String) {
        tasks[id]?.stopped = true
    }

    @JvmStatic
    fun getAllDownloadList(): List<DownloadInfo> = tasks.values.map { it.snapshot() }

    internal fun addListener(listener: DownloadListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    internal fun removeListener(listener: DownloadListener) {
        listeners.remove(listener)
    }

    /** A download already waiting or running under the same id is left alone. */
    internal fun submit(request: DownloadRequest) {
        val running = tasks[request.id]
        if (running != null && (running.status == Status.WAIT || running.status == Status.RUNNING) && !running.stopped) return
        val task = Task(request, request.filePath ?: defaultPath(request.url))
        tasks[request.id] = task
        notify(task)
        executor.execute { download(task) }
    }

    private fun defaultPath(url: String): String {
        val dir = if (DownloadProvider.isContextSet) File(DownloadProvider.context.filesDir, "pump")
        else File(System.getProperty("java.io.tmpdir"), "pump")
        val name = URL(url).path.substringAfterLast('/').ifEmpty { Integer.toHexString(url.hashCode()) }
        return File(dir, name).path
    }

    private fun download(task: Task) {
        val target = File(task.filePath)
        val part = File(task.filePath + ".part")
        try {
            if (task.stopped) return finish(task, Status.STOPPED)
            task.status = Status.RUNNING
            notify(task)
            target.parentFile?.mkdirs()
            var start = if (task.request.isBreakPointDownload && part.exists()) part.length() else 0L
            if (start == 0L) part.delete()
            val connection = URL(task.request.url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            if (start > 0) connection.setRequestProperty("Range", "bytes=$start-")
            try {
                val code = connection.responseCode
                when {
                    code == HttpURLConnection.HTTP_PARTIAL && start > 0 -> Unit
                    code == HttpURLConnection.HTTP_OK -> start = 0L
                    else -> throw IOException("HTTP $code for ${task.request.url}")
                }
                val length = connection.contentLengthLong
                task.total = if (length >= 0) start + length else -1L
                task.completed = start
                var lastProgress = -1
                connection.inputStream.use { input ->
                    FileOutputStream(part, start > 0).use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            if (task.stopped) return finish(task, Status.STOPPED)
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            task.completed += read
                            val progress = task.snapshot().progress
                            if (progress != lastProgress) {
                                lastProgress = progress
                                notify(task)
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            if (task.total >= 0 && task.completed != task.total) throw IOException("Incomplete download of ${task.request.url}")
            target.delete()
            if (!part.renameTo(target)) throw IOException("Cannot move ${part.path} to ${target.path}")
            finish(task, Status.FINISHED)
        } catch (e: Exception) {
            if (!task.request.isBreakPointDownload) part.delete()
            finish(task, Status.FAILED)
        }
    }

    private fun finish(task: Task, status: Status) {
        task.status = status
        notify(task)
    }

    private fun notify(task: Task) {
        val info = task.snapshot()
        val deliver = Runnable { listeners.forEach { it.dispatch(info) } }
        val main = Looper.getMainLooper()
        if (main == null) deliver.run() else Handler(main).post(deliver)
    }
}
