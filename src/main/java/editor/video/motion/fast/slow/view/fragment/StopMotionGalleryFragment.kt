/*
 * Shows stop-motion images in two synchronized views: a horizontal thumbnail strip (previews) and
 * a full-size pager (fulls). Both are fed from the presenter's image list and current position,
 * which are restored from and saved to the instance state bundle. Taps, deletes and page swipes go
 * to the presenter. The presenter answers through setImages, selectPosition and error. The
 * presenter must exist before either adapter is built, because both adapters read its images.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.extensions.toast
import editor.video.motion.fast.slow.view.adapter.StopMotionFullsAdapter
import editor.video.motion.fast.slow.view.adapter.StopMotionPreviewsAdapter
import editor.video.motion.fast.slow.view.fragment.presenter.StopMotionGalleryPresenter
import editor.video.motion.fast.slow.view.fragment.presenter.StopMotionGalleryView
import kotlinx.android.synthetic.main.fragment_stopmotion_gallery.*

@Layout(R.layout.fragment_stopmotion_gallery)
@Back
class StopMotionGalleryFragment : MainBaseFragment,
  ViewPager.OnPageChangeListener,
  StopMotionGalleryView {

  constructor() : super()

  @SuppressLint("ValidFragment")
  constructor(data: Parcelable?) : super(data)

  private lateinit var presenter: StopMotionGalleryPresenter
  private lateinit var adapterPreviews: StopMotionPreviewsAdapter
  private lateinit var adapterFulls: StopMotionFullsAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setSystemBarColor(android.R.color.black)
    // Created first because the adapters below read presenter.images. The saved bundle lets it
    // restore state written by saveState.
    presenter = StopMotionGalleryPresenter(this, savedInstanceState)
    adapterFulls = StopMotionFullsAdapter(context!!, presenter.images)
    adapterPreviews = StopMotionPreviewsAdapter(context!!)
    adapterPreviews.setModels(presenter.images)
    adapterPreviews.setSelectListener {
      debounceAction {
        presenter.onSelect(it)
      }
    }
    adapterPreviews.setDeleteListener { position, image ->
      debounceAction {
        presenter.onDelete(position, image)
      }
    }

    // Delete-all needs confirmation. Only the positive button calls the presenter, and the dialog
    // is skipped if the fragment is detached.
    adapterPreviews.setDeleteAllListener(View.OnClickListener {
      debounceAction {
        activity?.let { activity ->
          AlertDialog.Builder(activity)
            .setMessage(R.string.delete_stop_mo)
            .setPositiveButton(R.string.stop_mo_yes, { dialog, which ->
              presenter.onDeleteAll()
            })
            .setNegativeButton(R.string.stop_mo_no, null)
            .show()
        }
      }
    })


    previews.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    previews.adapter = adapterPreviews
    fulls.adapter = adapterFulls
    // Applies the restored position without animation.
    selectPosition(presenter.position, false)

    fulls.addOnPageChangeListener(this)
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  // Swiping the pager reports the new page to the presenter.
  override fun onPageSelected(position: Int) {
    presenter.onSelect(position)
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    presenter.saveState(outState)
  }

  override fun setImages(images: List<String>) {
    adapterPreviews.setModels(images)
    adapterFulls.setImages(images)
    // With no images left the screen closes itself.
    if (images.isEmpty()) {
      activity?.onBackPressed()
    }
  }

  override fun selectPosition(position: Int, smoothScroll: Boolean) {
    // Selecting into an empty list would have nothing to scroll to.
    if (presenter.images.isEmpty()) {
      return
    }
    // Scrolls the strip one past the presenter's position, so position 3 scrolls to thumbnail 4,
    // bringing the next thumbnail into view.
    previews.smoothScrollToPosition(presenter.position + 1)
    // Posted so the highlight and page change run after pending layout of both views.
    previews.post {
      adapterPreviews.setSelectPosition(position)
    }
    fulls.post {
      fulls.setCurrentItem(presenter.position, smoothScroll)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
    inflater?.inflate(R.menu.menu_stop_motion_gallery, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    return when (item?.itemId) {
      // Done only navigates back; nothing is saved here.
      R.id.action_done -> {
        activity?.onBackPressed()
        true
      }

      else -> super.onOptionsItemSelected(item)
    }
  }

  // Every presenter failure shows the same generic message.
  override fun error() {
    toast(R.string.error_unknown)
  }
}
