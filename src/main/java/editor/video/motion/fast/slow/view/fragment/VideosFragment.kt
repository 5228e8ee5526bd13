/*
 * Lets the user pick a video from a gallery grid or record one with the camera, then passes it to
 * the host activity if it implements OnResultListener, or otherwise to the router's cut screen.
 * The grid and the PRO banner are set up inside the withStoragePermission callback, and recording
 * goes through withCameraStoragePermission. The recording target is kept in cameraFile, written to
 * the instance state bundle and read back in onViewCreated, so onActivityResult can still find it
 * after the fragment is recreated.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.tbruyelle.rxpermissions2.RxPermissions

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.annotations.Title
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.extensions.addContent
import com.lordevio.core.extensions.video
import com.lordevio.core.utils.Flavor
import editor.video.motion.fast.slow.view.activity.InAppActivity
import editor.video.motion.fast.slow.view.adapter.MediaAdapter
import editor.video.motion.fast.slow.view.custom.GridSpacingItemDecoration

import java.io.File
import com.lordevio.core.extensions.REQUEST_CAMERA_VIDEO

@Back
@Layout(layout = R.layout.fragment_videos)
@Title(title = R.string.title_videos)
class VideosFragment : BaseEditFragment {

    /**
     * Null until openCamera runs; onActivityResult ignores camera results while it is null.
     */
    private var cameraFile: File? = null

    constructor() : super()

    /**
     * The lint check is suppressed because the system recreates fragments only through the
     * no-argument constructor above.
     */
    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the camera action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSystemBarColor(R.color.primary_dark)
        rxPermissions = RxPermissions(activity!!)

        // Restores the recording target so that a camera result arriving after recreation still
        // has its file.
        savedInstanceState?.let { cameraFile = it.getSerializable(EXTRA_CAMERA_FILE) as File? }
        withStoragePermission { showVideos();initBanner() }
    }

    private fun initBanner() {
        // The banner appears only in the Lordevio flavor while PRO is not purchased; a tap hides it
        // and opens the PRO purchase.
        if (Flavor.isLordevio() && !purchaseRepository.isAvailable(InApps.PRO)) {
            view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.setOnClickListener {
                view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.visibility = View.GONE
                router?.openInApp(info!!.copy(inApp = InApps.PRO), true)
                        ?: activity?.let { InAppActivity.start(it, info!!.copy(inApp = InApps.PRO)) }
                Tracker.tapBanner(this)
            }
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.bannerPro)?.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Other flavors get no menu from this fragment, so they have no camera action.
        if (Flavor.isLordevio() || Flavor.isChinaLordevio()) inflater.inflate(R.menu.menu_videos, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == R.id.action_camera) {
        // The camera item is always reported as handled, even when permission is denied, because
        // the denial callback does nothing.
        withCameraStoragePermission({ openCamera() }, { });true
    } else {
        // In the Slow flavor any other item, such as home, also triggers a back press before the
        // base class handles it.
        if (Flavor.isSlow()) activity?.onBackPressed()
        super.onOptionsItemSelected(item)
    }

    private fun openCamera() {
        // The returned file is kept so onActivityResult can pass it on when request
        // REQUEST_CAMERA_VIDEO comes back.
        cameraFile = activity?.video()
    }

    private fun showVideos() {
        // If the fragment has no context, no grid is built.
        context?.applicationContext?.let { applicationContext ->
            val adapter = MediaAdapter(applicationContext).apply {
                callback = {
                    Tracker.getVideo("GALLERY")
                    if (it.isCorrect) {
                        // A host that implements OnResultListener receives the path instead of
                        // navigation. If router is null, nothing opens.
                        when (activity) {
                            is OnResultListener -> (activity as OnResultListener).onResult(it.uri?.path)
                            else -> router?.openCut(info!!.copy(source = it.uri), true)
                        }
                    } else {
                        // Items whose isCorrect is false produce only an error toast.
                        Toast.makeText(
                            context,
                            applicationContext.getString(R.string.error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // The column count comes from resources and falls back to 4 when no context is
            // available.
            val count = context?.applicationContext?.resources?.getInteger(R.integer.grid_gallery_count) ?: 4

            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, count)
            // The spacing decoration is given the same count, so its gaps line up with the grid
            // columns.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                    GridSpacingItemDecoration(count, applicationContext.resources.getDimensionPixelOffset(R.dimen.tiny), false))
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only when a file exists, so restoring without it leaves cameraFile
        // null.
        cameraFile?.let { outState.putSerializable(EXTRA_CAMERA_FILE, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Video recorded by the camera into cameraFile
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA_VIDEO && cameraFile != null) {
            activity.addContent(Uri.fromFile(cameraFile!!))
            Tracker.getVideo("CAMERA")

            // This is the same dispatch as a gallery pick, but the source is the recorded file and
            // the tracker label is "CAMERA".
            when (activity) {
                is OnResultListener -> (activity as OnResultListener).onResult(cameraFile?.path)
                else -> router?.openCut(info!!.copy(source = Uri.fromFile(cameraFile!!)), true)
            }
        }
    }

    /**
     * The path passed to onResult can be null when a gallery item's uri has no path.
     */
    interface OnResultListener {
        fun onResult(path: String?)
    }

    companion object {
        /**
         * This is the bundle key under which cameraFile survives recreation.
         */
        private const val EXTRA_CAMERA_FILE = "camera_path_file"
    }
}
