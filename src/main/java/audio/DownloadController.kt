package audio

import androidx.fragment.app.Fragment
import com.lordevio.ui.audio.AudioPagerFragment
import jm.b_2
import th.a_2
import download.c_2
import download.f_2

class DownloadController(private val storage: AudioIdStore) {

  private lateinit var downloader: f_2

  val downloadEvents: b_2<c_2> = b_2.P()

  fun resumeDownloads() {
    storage.getIds().forEach { id -> a_2.a(id).m().p() }
  }

  /**
   * Each call replaces the previous downloader. In the callbacks, storage is updated before
   * downloadEvents emits.
   */
  fun bindDownloads(fragment: Fragment) {
    downloader = object : f_2(fragment) {
      override fun h() {
        super.h()
        storage.removeId(e().b())
        downloadEvents.a(e())
      }

      override fun i(progress: Int) {
        // Pausing or paused downloads leave the stored list, any other is kept in it
        val info = e()
        when (info.d()) {
          c_2.a_2.PAUSING,
          c_2.a_2.PAUSED -> storage.removeId(info.b())
          else -> storage.addId(info.b())
        }
        downloadEvents.a(info)
      }

      override fun j() {
        super.j()
        (fragment as? AudioPagerFragment)?.onDownloadFinished(e())
        storage.removeId(e().b())
        downloadEvents.a(e())
      }
    }

    downloader.c()
  }

  fun deleteDownloads() {
    // The stored ids stay in storage after this call.
    storage.getIds().forEach { id -> a_2.e(id) }
  }

}
