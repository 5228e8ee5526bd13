package downloader

import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadListener
import download.DownloadTaskInfo
import download.TaskTarget
import io.reactivex.Single
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the app's downloads through Pump and hands each update, as a [DownloadTaskInfo] named by the
 * task's id, to the registered [TaskTarget]s.
 */
object DownloadManager {

    private val targets = CopyOnWriteArrayList<TaskTarget>()
    /** Task id (name) → url, and back. */
    private val urls = ConcurrentHashMap<String, String>()
    private val names = ConcurrentHashMap<String, String>()
    private val latest = ConcurrentHashMap<String, DownloadTaskInfo>()
    private val pausing = ConcurrentHashMap.newKeySet<String>()

    private val listener = object : DownloadListener() {
        override fun onProgress(progress: Int) = deliver(downloadInfo)
        override fun onSuccess() = deliver(downloadInfo)
        override fun onFailed() = deliver(downloadInfo)
    }.also { it.enable() }

    class Request internal constructor(private val url: String) {
        private var id: String = url
        private var target: TaskTarget? = null

        fun setId(id: String) = apply { this.id = id }

        fun setListener(target: TaskTarget) = apply { this.target = target }

        fun start() {
            target?.let { addTarget(it) }
            urls[id] = url
            names[url] = id
            pausing.remove(id)
            Pump.newRequest(url).submit()
        }
    }

    @JvmStatic
    fun create(url: String) = Request(url)

    /** Starts downloading [url]; the task is named by its url. */
    @JvmStatic
    fun createTask(url: String) = create(url).start()

    @JvmStatic
    fun pauseTask(name: String) {
        val url = urls[name] ?: return
        pausing.add(name)
        Pump.stop(url)
    }

    /** Continues a paused task from where it stopped (a name never started here is taken as its url). */
    @JvmStatic
    fun resumeTask(name: String) {
        create(urls[name] ?: name).setId(name).start()
    }

    @JvmStatic
    fun deleteTask(name: String) {
        val url = urls[name] ?: name
        Pump.stop(url)
        latest.remove(name)?.filePath?.let { File(it).delete() }
    }

    /** The last state of every task started since the process began. */
    @JvmStatic
    fun downloads(): Single<List<DownloadTaskInfo>> = Single.fromCallable { latest.values.toList() }

    @JvmStatic
    fun addTarget(target: TaskTarget) {
        if (!targets.contains(target)) targets.add(target)
    }

    /** Registers [target] and hands it the last state of every task it matches. */
    @JvmStatic
    fun bindTarget(target: TaskTarget) {
        addTarget(target)
        latest.values.filter { target.matches(it) }.forEach { target.updateTaskInfo(it) }
    }

    @JvmStatic
    fun detach(host: Any?, target: TaskTarget) {
        targets.remove(target)
    }

    /** Forgets the task named [tag] once it has failed or finished. */
    @JvmStatic
    fun cancelByTag(tag: String) {
        urls.remove(tag)?.let { names.remove(it) }
        pausing.remove(tag)
    }

    private fun deliver(info: DownloadInfo) {
        val name = names[info.url] ?: info.id
        var status = DownloadTaskInfo.DownloadStatus.valueOf(info.status.name)
        if (status == DownloadTaskInfo.DownloadStatus.STOPPED && pausing.contains(name)) {
            status = DownloadTaskInfo.DownloadStatus.PAUSED
        }
        val taskInfo = DownloadTaskInfo(info.url, File(info.filePath), null, name, 0L, null,
            info.completedSize, info.contentLength, null, status, 0, info.progress, info)
        latest[name] = taskInfo
        targets.filter { it.matches(taskInfo) }.forEach { it.updateTaskInfo(taskInfo) }
    }
}
