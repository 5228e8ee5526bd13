/*
 * Links download task callbacks to the stored id list and republishes every task update on
 * downloadEvents. addCallbacks binds a TaskTarget to the fragment, and each callback updates the
 * AudioIdStore before it emits. resumeDownloads and deleteDownloads act on whatever ids the store
 * holds at that moment.
 */
package audio

import androidx.fragment.app.Fragment
import com.lordevio.ui.audio.AudioPagerFragment
import download.DownloadTaskInfo
import download.TaskTarget
import downloader.DownloadManager
import io.reactivex.subjects.PublishSubject

class DownloadController(private val storage: AudioIdStore) {

  /**
   * Set only by addCallbacks; calling it again replaces this target and binds the new one.
   */
  private lateinit var downloader: TaskTarget

  val downloadEvents: PublishSubject<DownloadTaskInfo> = PublishSubject.create()

  fun resumeDownloads() {
    storage.getIds().forEach { id -> DownloadManager.resumeTask(id) }
  }

  fun addCallbacks(fragment: Fragment) {
    downloader = object : TaskTarget(fragment) {
      override fun onFailed() {
        super.onFailed()
        // The task name leaves the store before the event is emitted, so subscribers already see
        // the updated list.
        storage.removeId(taskInfo.name)
        downloadEvents.onNext(taskInfo)
      }

      override fun onProgress(progress: Int) {
        // Pausing or paused downloads leave the stored list, any other is kept in it
        val info = taskInfo
        when (info.info) {
          DownloadTaskInfo.DownloadStatus.PAUSING,
          DownloadTaskInfo.DownloadStatus.PAUSED -> storage.removeId(info.name)
          else -> storage.addId(info.name)
        }
        downloadEvents.onNext(info)
      }

      override fun onFinished() {
        super.onFinished()
        (fragment as? AudioPagerFragment)?.onDownloadFinished(taskInfo)
        storage.removeId(taskInfo.name)
        downloadEvents.onNext(taskInfo)
      }
    }

    downloader.bind()
  }

  /** Stops the bound fragment from receiving download updates. */
  fun removeCallbacks() {
    if (::downloader.isInitialized) DownloadManager.detach(null, downloader)
  }

  fun deleteDownloads() {
    storage.getIds().forEach { id -> DownloadManager.deleteTask(id) }
  }

}
