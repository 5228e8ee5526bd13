/*
 * Runs a stop-motion capture screen that saves camera frames as files in the Stop storage
 * directory and shows a frame count and a thumbnail of the last frame. Controls start disabled in
 * onArgumentsRestored and are enabled, wired and given the camera only once camera permission is
 * granted; in the EU flavor that request waits for the privacy dialog through pendingAction. The
 * record button drives capture through the OnRecordListener callbacks: onPress sets the counter
 * baseline and hides the speed picker, each onPlay takes one picture, and onRelease recounts the
 * stored files. onStart and onStop start and stop the camera and attach or detach the record
 * listener, and the finish action proceeds only once at least two frames are stored.
 */
package com.lordevio.ui.stopmo

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.annotation.LayoutRes
import app.annotation.Screen
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.speed.widget.picker.ValuesPickerView
import com.lordevio.ui.stopmo.camera.CameraSceneView
import com.lordevio.ui.stopmo.camera.CustomCameraView
import com.lordevio.ui.stopmo.widget.record.RecordRepeatButton
import com.google.android.material.button.MaterialButton

import app.editor.util.AppFlavor
import app.editor.util.PhotoPreviewTransformation

import com.lordevio.ui.stopmo.widget.record.OnRecordListener

import de.hdodenhof.circleimageview.CircleImageView

import editor.video.motion.fast.slow.R


import app.permissions.PermissionType
import app.permissions.requestPermission

import app.storage.StorageDir

import com.lordevio.core.extensions.disable
import com.lordevio.core.extensions.enable
import com.lordevio.core.extensions.exifOrientation
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.hide
import app.util.into
import com.lordevio.core.extensions.isVisible
import com.lordevio.core.extensions.show

@Screen
@LayoutRes(R.layout.v2_fragment_stop_motion)
class StopMotionFragment : MainBaseFragment(), OnRecordListener, PrivacyDialog.PrivacyHost {

    /**
     * Built once per fragment instance, after ensureDir has been applied to the Stop directory;
     * updateCounter reloads it before reading size().
     */
    private val fileStore = StorageDir.Stop.apply { ensureDir() }.createFileStore()
    /**
     * Counter value while the record button is held: it starts from the stored frame count in
     * onPress and grows by one per captured frame, so with 5 stored frames two captures show 6 and
     * then 7.
     */
    private var frameCount = 0
    /**
     * Set at the end of setupViews; onStart uses it to reattach the record listener only after the
     * views have been wired.
     */
    private var cameraReady = false
    /**
     * Deferred camera-permission request for the EU flow, handed to the privacy dialog as onAccept
     * and cleared in onDestroy.
     */
    var pendingAction: (() -> Unit)? = null
    override val onAccept: (() -> Unit)? get() = pendingAction

    /**
     * Reloads the store before counting so files written by captures are included. The toolbar
     * actions show only for two or more frames, matching the finish button's guard; with one frame
     * they stay gone.
     */
    private fun updateCounter() {
        fileStore.reload()
        requireView().findViewById<AppCompatTextView>(R.id.counter).text =
            fileStore.size().toString()
        requireView().findViewById<LazyToolbar>(R.id.toolbar)
            ?.findViewById<LinearLayout>(R.id.actions)?.run {
                visibility = if (fileStore.size() >= 2) View.VISIBLE else View.GONE
            }
    }

    /**
     * Runs only from the camera-permission callback. It re-enables the four controls disabled in
     * onArgumentsRestored and initialises the camera before the rotate and torch handlers are
     * built from it. The record listener and cameraReady are set last, after the picker and
     * counter are ready.
     */
    private fun setupViews() {
        with(requireView()) {
            findViewById<View>(R.id.rotateButton).enable()
            findViewById<View>(R.id.torchCheckBox).enable()
            findViewById<View>(R.id.speedPicker).show()
            findViewById<View>(R.id.controlsPanel).enable()
        }
        requireView().findViewById<CustomCameraView>(R.id.cameraView).initCamera()
        setupPicker()
        requireView().findViewById<ImageView>(R.id.rotateButton)
            .setOnClickListener(
                requireView().findViewById<CustomCameraView>(R.id.cameraView)
                    .createRotateClick(
                        requireView().findViewById(R.id.torchCheckBox)!!,
                        requireView().findViewById(R.id.rotateButton)
                    )
            )
        requireView().findViewById<CheckBox>(R.id.torchCheckBox)
            .setOnCheckedChangeListener(
                requireView().findViewById<CustomCameraView>(R.id.cameraView)
                    .createTorchListener()
            )

        requireView().findViewById<CircleImageView>(R.id.previewImage)
            .setOnClickListener {
                screenTracker?.runAfterAd {
                    screenTracker?.onProjectDeleted(project!!)
                }
            }
        if (AppFlavor.isEu) screenTracker?.openFeedback()
        requireView().findViewById<LazyToolbar>(R.id.toolbar).run {
            findViewById<MaterialButton>(R.id.finishButton)
                .setOnClickListener {
                    // Finishing is ignored below two stored frames, counted as of the store's last
                    // reload.
                    if (fileStore.size() >= 2) {
                        screenTracker?.runAfterAd {
                            screenTracker?.finishProject(this@StopMotionFragment)
                        }
                    }
                }
        }
        updateCounter()
        requireView().findViewById<CustomCameraView>(R.id.cameraView).bindFlashControls(
            requireView().findViewById(R.id.torchCheckBox),
            requireView().findViewById(R.id.rotateButton)
        )
        requireView().findViewById<RecordRepeatButton>(R.id.recordButton)
            .recordListener = this
        cameraReady = true
    }

    /**
     * A picker value of 1 hides the record button; any other value shows it and passes the value
     * as the repeat interval. Once the picker has laid out, it is moved smoothly to 2.
     */
    private fun setupPicker() {
        with(requireView()) {
            findViewById<ValuesPickerView>(R.id.speedPicker)!!.valueListener = { value ->
                if (value == 1f) requireView().findViewById<View>(R.id.recordButton).hide()
                else {
                    requireView().findViewById<View>(R.id.recordButton).show()
                    requireView().findViewById<RecordRepeatButton>(R.id.recordButton)
                        .setInterval(value)
                }
            }
            findViewById<ValuesPickerView>(R.id.speedPicker)!!.layoutCallback = {
                requireView().findViewById<ValuesPickerView>(R.id.speedPicker).setValueSmooth(2f)
            }
        }
    }

    /**
     * Shows the most recently stored frame as the thumbnail, rotated by its EXIF orientation
     * through PhotoPreviewTransformation; with no stored file it clears the preview through
     * showPreview(null).
     */
    private fun loadPreview() {
        val lastFile = fileStore.lastFile()
        if (lastFile != null) {
            val options = RequestOptions()
                .transform(
                    PhotoPreviewTransformation(
                        lastFile.exifOrientation()
                    )
                )
            Glide.with(requireContext())
                .asBitmap()
                .load(lastFile)
                .apply(options)
                .into(::showPreview)
        } else {
            showPreview(null)
        }
    }

    /**
     * Uses the nullable view rather than requireView because it is also reached from asynchronous
     * Glide and capture callbacks that can arrive after the view is gone.
     */
    private fun showPreview(bitmap: Bitmap?) {
        if (bitmap == null) {
            view?.findViewById<FrameLayout>(R.id.previewLayout)?.hide()
            view?.findViewById<CircleImageView>(R.id.previewImage)?.setImageResource(0)
            // Only non-Pro builds hide the circular preview when there is no frame; Pro builds
            // keep it visible with its image cleared.
            if (!AppFlavor.isPro) {
                view?.findViewById<CircleImageView>(R.id.previewImage)?.hide()
            }
            view?.findViewById<AppCompatImageView>(R.id.previewThumb)
                ?.setImageResource(0)
        } else {
            view?.findViewById<FrameLayout>(R.id.previewLayout)?.show()
            view?.findViewById<CircleImageView>(R.id.previewImage)?.show()
            view?.findViewById<CircleImageView>(R.id.previewImage)
                ?.setImageBitmap(bitmap)
            view?.findViewById<AppCompatImageView>(R.id.previewThumb)
                ?.setImageBitmap(bitmap)
        }
    }

    /**
     * Creates a new file through fileStore.fileFabric and has the camera write the picture there;
     * the Single handed back is subscribed and registered with addDisposable. Errors are only
     * printed, so a failed capture leaves the counter and preview unchanged.
     */
    private fun captureFrame() {
        requireView().findViewById<CustomCameraView>(R.id.cameraView)
            .takePicture(fileStore.fileFabric.createFile()) { single ->
                addDisposable(
                    single.subscribe({ bitmap ->
                        showPreview(bitmap)
                        view?.findViewById<CameraSceneView>(R.id.cameraScene)
                            ?.showBitmap(bitmap)
                        // With the picker shown the stored frames are counted, otherwise the frames of the current recording
                        if (view?.findViewById<View>(R.id.speedPicker).isVisible()) {
                            updateCounter()
                            view?.findViewById<AppCompatTextView>(R.id.counter)?.text =
                                fileStore.size().toString()
                        } else {
                            // The picker is gone between onPress and onRelease, so this branch
                            // counts frames captured during a hold on top of the baseline from
                            // onPress.
                            frameCount++
                            view?.findViewById<AppCompatTextView>(R.id.counter)?.text =
                                frameCount.toString()
                        }
                    }, {
                        it.printStackTrace()
                    })
                )
            }
    }

    /**
     * Recounts so the toolbar actions get their visibility once the menu exists.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        updateCounter()
    }

    override fun screenName(): String = "stop"

    /**
     * Injects dependencies, then disables the controls until camera permission is granted. In the
     * EU flavor the request is stored in pendingAction and starts only when the privacy dialog
     * accepts; otherwise it is made at once. Either way setupViews runs only from the permission
     * callback.
     */
    override fun onArgumentsRestored(args: Bundle?) {
        super.onArgumentsRestored(args)
        App.appComponent().inject(this)
        with(requireView()) {
            findViewById<View>(R.id.rotateButton).disable()
            findViewById<View>(R.id.torchCheckBox).disable()
            findViewById<View>(R.id.speedPicker).gone()
            findViewById<View>(R.id.controlsPanel).disable()
        }
        if (AppFlavor.isEu) {
            pendingAction = {
                requestPermission(PermissionType.Camera) {
                    setupViews()
                }
            }
            screenTracker?.showPrivacyDialog(this)
        } else {
            requestPermission(PermissionType.Camera) {
                setupViews()
            }
        }
    }

    override fun onDestroy() {
        // Makes onAccept return null after destruction and drops the lambda's reference to this
        // fragment.
        pendingAction = null
        super.onDestroy()
    }

    override fun onPlay() {
        captureFrame()
    }

    override fun onResume() {
        super.onResume()
        updateCounter()
        loadPreview()
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<CustomCameraView>(R.id.cameraView).startCamera()
        // On the first start the views are not yet set up, so setupViews assigns the listener; on
        // later starts this restores the listener removed in onStop.
        if (cameraReady) {
            requireView().findViewById<RecordRepeatButton>(R.id.recordButton)
                .recordListener = this
        }
    }

    override fun onRecordPause() {
    }

    override fun onStop() {
        // Detaching the listener stops further onPlay captures while the camera is stopped.
        requireView().findViewById<CustomCameraView>(R.id.cameraView).stopCamera()
        requireView().findViewById<RecordRepeatButton>(R.id.recordButton)
            .recordListener = null
        super.onStop()
    }

    /**
     * Start of a hold: the baseline comes from the store size as last loaded, and hiding the
     * picker switches captureFrame to counting with frameCount.
     */
    override fun onPress() {
        requireView().findViewById<LazyToolbar>(R.id.toolbar)
            .findViewById<LinearLayout>(R.id.actions).visibility = View.GONE
        frameCount = fileStore.size()
        requireView().findViewById<View>(R.id.speedPicker).gone()
    }

    /**
     * End of a hold: the reload makes the counter show the saved file count and brings back the
     * toolbar actions at two or more frames.
     */
    override fun onRelease() {
        updateCounter()
        requireView().findViewById<View>(R.id.speedPicker).show()
    }

    /**
     * The floating button is always hidden in the EU flavor; other flavors defer to the base
     * class.
     */
    override val isFabVisible: Boolean get() {
        if (AppFlavor.isEu) return false
        return super.isFabVisible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        App.pushManager.initStart()
    }
}
