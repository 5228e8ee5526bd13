/*
 * Runs a camera screen that shoots stop-motion frames through Fotoapparat, saves each shot as a
 * numbered file and shows a downscaled, corrected preview of it. countFrames is shared by capture,
 * the lifecycle callbacks and the menu: it names the next file, survives through the
 * instance-state bundle and is reset in onResume when the frame directory is empty. The camera is
 * first started by initCamera once withCameraStoragePermission runs it; after that, onStart and
 * onStop start and stop it. Record-button callbacks hide or show the interval picker and the Next
 * item, and each finished cycle takes a frame. Next opens processing with the frame count and the
 * last file's orientation and ratio.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.os.Parcelable
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.transition.Scene
import android.support.transition.Transition
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView

import de.hdodenhof.circleimageview.CircleImageView

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.utils.CameraUtils
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import editor.video.motion.fast.slow.view.adapter.PickerAdapter
import editor.video.motion.fast.slow.view.custom.PickerLayoutManager
import editor.video.motion.fast.slow.view.widget.IntervalView
import editor.video.motion.fast.slow.view.widget.record.OnRecordListener
import editor.video.motion.fast.slow.view.widget.record.RecordRepeatButton

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Flash
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.transformer.scaled
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.front
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.observable.withComputation

import java.io.File

@Back()
@Layout(R.layout.layout_stop_motion)
class StopMotionFragment : BaseEditFragment, OnRecordListener, PickerLayoutManager.OnPickerListener {

    /**
     * Set only by initCamera, and it gates fotoapparat.start and stop in onStart and onStop, so
     * those calls wait until the permission block has run.
     */
    private var permissionsGranted = false
    /**
     * Assigned in onViewCreated; the flash listener, capture and lifecycle methods all use it
     * after that point.
     */
    private lateinit var fotoapparat: Fotoapparat
    /**
     * changeCamera swaps this between Front and Back, and getCorrectDrawable mirrors bitmaps only
     * when it is Front.
     */
    private var activeCamera: Camera = Camera.Back
    /**
     * Kept from onCreateOptionsMenu so capture and record callbacks can show or hide the Next
     * item; it stays null until the menu exists, hence the safe calls.
     */
    private var menu: Menu? = null
    /**
     * Frames captured so far, and also the index used for the next file name.
     */
    private var countFrames: Int = 0

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    companion object {
        private const val KEY_FRAMES = "frames"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Makes sure the frame directory exists before the first takePicture writes into it.
        FileUtils.mkdirStopMotion()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        App.appComponent.inject(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSystemBarColor(android.R.color.black)

        // Falls back to 0 when there is no saved state.
        countFrames = savedInstanceState?.getInt(KEY_FRAMES) ?: 0

        fotoapparat = Fotoapparat(
                context = context!!,
                view = view.findViewById<CameraView>(R.id.cameraView),
                focusView = view.findViewById<FocusView>(R.id.focusView),
                logger = logcat(),
                lensPosition = activeCamera.lensPosition,
                cameraConfiguration = activeCamera.configuration,
                cameraErrorCallback = {}
        )

        view.findViewById<CircleImageView>(R.id.result).setOnClickListener { router?.openStopMotionGallery() }
        view.findViewById<ImageView>(R.id.actionRight).setOnClickListener { debounceAction { takePicture() } }
        view.findViewById<ImageView>(R.id.switchCamera).setOnClickListener { changeCamera() }
        view.findViewById<CheckBox>(R.id.flashCheckBox).setOnCheckedChangeListener(toggleFlash())
        initIntervalRecycler()
        // The camera is only started inside this block, so nothing records until
        // withCameraStoragePermission invokes it.
        withCameraStoragePermission { initCamera() }
    }

    override fun selectedView(view: View) {
        // The picker's selected item sets the repeat button's duration; the cast assumes each
        // picker item is an IntervalView.
        this.view!!.findViewById<RecordRepeatButton>(R.id.record).duration = (view as IntervalView).time
    }

    override fun onRecordStart() {
        // While a repeat recording runs, Next and the interval picker are hidden so the interval
        // cannot change mid-run.
        menu?.findItem(R.id.action_next)?.isVisible = false
        view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.INVISIBLE
    }

    override fun onRecordCancel() {
        // Next reappears after a cancel only if at least one frame exists.
        if (countFrames > 0) menu?.findItem(R.id.action_next)?.isVisible = true
        view!!.findViewById<RecyclerView>(R.id.rv)?.visibility = View.VISIBLE
    }

    override fun onRecord() {
    }

    override fun onRecordLongTap() {
        super<OnRecordListener>.onRecordLongTap()
    }

    override fun onRecordFinish() {
        // Each completed record cycle captures one frame, so a repeat recording yields one frame
        // per interval.
        takePicture()
    }

    private fun initIntervalRecycler() {
        val layoutManager = PickerLayoutManager(view!!.findViewById<RecyclerView>(R.id.rv).context,
                LinearLayoutManager.HORIZONTAL, false).apply {
            isChangeAlpha = true
        }

        val data = CameraUtils.getIntervalData()
        val adapter = PickerAdapter(data, view!!.findViewById<RecyclerView>(R.id.rv))
        val snapHelper = LinearSnapHelper()

        snapHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.rv))

        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rv).smoothScrollBy(2, 0)
        // Registered after the adapter is set; selections then reach selectedView.
        layoutManager.setPickerListener(this)
        view!!.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
    }

    internal fun takePicture() {
        // Before incrementing, a count of 0 or 1 outside a repeat recording calls refreshStopMo
        // and shows Next.
        if (countFrames < 2 && !view!!.findViewById<RecordRepeatButton>(R.id.record).isStarted) {
            FileUtils.refreshStopMo()
            menu?.findItem(R.id.action_next)?.isVisible = true
        }
        val photoResult = fotoapparat
                .autoFocus()
                .takePicture()
        // Pre-increment gives the first frame index 1: with countFrames at 0, the file uses 1 and
        // the count becomes 1.
        photoResult.saveToFile(File(FileUtils.getStopMotionFile(++countFrames)))

        // The full-size file and this preview bitmap both come from the same photo result.
        photoResult
                .toBitmap(scaled(scaleFactor = 0.25f))
                .whenAvailable { photo: BitmapPhoto? ->
                    photo?.let {
                        val rotationBitmap = getCorrectDrawable(it)
                        rotationBitmap
                                .subscribe(Consumer<Bitmap> {
                                    view!!.findViewById<CircleImageView>(R.id.result).setImageBitmap(it)
                                    view!!.findViewById<AppCompatImageView>(R.id.lastImageView).setImageBitmap(it)
                                    view!!.findViewById<AppCompatImageView>(R.id.lastImageView).visibility = View.VISIBLE
                                    animateTakePicture(it)
                                }, Consumer<Throwable> { it.printStackTrace() })
                    } ?: Log.e("TAG", "Couldn't capture photo.")
                }
    }

    internal fun getCorrectDrawable(photo: BitmapPhoto): Observable<Bitmap> = Observable.fromCallable {
        // For the Front lens, vertical is true and bitmapFlip mirrors the image; getRotate
        // receives the negation, so the Back lens passes true.
        val vertical = activeCamera == Camera.Front
        val bitmap = if (activeCamera == Camera.Front) CameraUtils.bitmapFlip(photo.bitmap) else photo.bitmap
        val rotate = CameraUtils.getRotate(!vertical, photo.rotationDegrees)
        // The angle from getRotate is applied with its sign reversed.
        bitmap.rotate(-rotate.toFloat())
    }.withComputation()

    internal fun animateTakePicture(bitmap: Bitmap) {
        // preview_scene2 is shown with the animated transition, then the end listener returns to
        // preview_scene1.
        val sceneAnimate = Scene.getSceneForLayout(view!!.findViewById<FrameLayout>(R.id.scene_root), R.layout.preview_scene2, context!!)
        val scene = Scene.getSceneForLayout(view!!.findViewById<FrameLayout>(R.id.scene_root), R.layout.preview_scene1, context!!)
        val transitionSet = TransitionSet()
        transitionSet.addTransition(Fade())
        transitionSet.addTransition(ChangeBounds())
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER)
        // Fade and ChangeBounds run together for 150 ms with an accelerating curve.
        transitionSet.setDuration(150)
        transitionSet.setInterpolator(AccelerateInterpolator())
        transitionSet.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                // This set has no child transitions, so the change back to preview_scene1 is not
                // animated.
                val transitionFade = TransitionSet()
                TransitionManager.go(scene, transitionFade)
            }

            override fun onTransitionResume(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionStart(transition: Transition) {}
        })

        TransitionManager.go(sceneAnimate, transitionSet)
        // This runs after TransitionManager.go has entered preview_scene2, so lastImageViewAnim
        // comes from the layout just placed in scene_root.
        activity?.findViewById<ImageView>(R.id.lastImageViewAnim)?.setImageBitmap(bitmap)
    }

    private fun Bitmap.rotate(degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        // Returns a new filtered bitmap; a 90-degree turn of a 1000x750 bitmap gives 750x1000.
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }

    private fun changeCamera() {
        val rotate = AnimationUtils.loadAnimation(context, R.anim.button_rotate)
        rotate.repeatCount = 0
        view!!.findViewById<ImageView>(R.id.switchCamera).startAnimation(rotate)
        activeCamera = when (activeCamera) {
            Camera.Front -> Camera.Back
            Camera.Back -> Camera.Front
        }

        // Reopens the camera on the new lens with that lens's configuration.
        fotoapparat.switchTo(
                lensPosition = activeCamera.lensPosition,
                cameraConfiguration = activeCamera.configuration
        )

        // The new lens can report different capabilities, so the flash and switch buttons are
        // checked again.
        adjustViewsVisibility()
    }

    /**
     * When checked, flash uses torch if the camera offers it and otherwise stays off; when
     * unchecked it is always off.
     */
    private fun toggleFlash() = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        fotoapparat.updateConfiguration(
                UpdateConfiguration(
                        flashMode = if (isChecked) {
                            firstAvailable(
                                    torch(),
                                    off()
                            )
                        } else {
                            off()
                        }
                )
        )
    }

    override fun onStart() {
        super.onStart()
        // The first start comes from initCamera, so this only starts later cycles once permission
        // was granted.
        if (permissionsGranted) {
            fotoapparat.start()
            adjustViewsVisibility()
        }
        // Attached on every start and cleared in onStop, so the button reports only while the
        // fragment is started.
        view!!.findViewById<RecordRepeatButton>(R.id.record).setRecordListener(this)
    }

    override fun onResume() {
        super.onResume()
        FileUtils.refreshStopMo()
        // If the frame directory is empty on return, the stale count is reset and Next is hidden.
        if (FileUtils.stopMotionDirIsEmpty()) {
            countFrames = 0
            menu?.findItem(R.id.action_next)?.isVisible = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_FRAMES, countFrames)
    }

    override fun onStop() {
        super.onStop()
        if (permissionsGranted) {
            fotoapparat.stop()
        }
        view!!.findViewById<RecordRepeatButton>(R.id.record).setRecordListener(null)
    }

    private fun adjustViewsVisibility() {
        fotoapparat.getCapabilities().whenAvailable { capabilities ->
            capabilities?.let {
                val flashCheckBox = view!!.findViewById<CheckBox>(R.id.flashCheckBox)
                // The flash checkbox is shown only when Torch is among the reported flash modes.
                val isFlashSupported = it.flashModes.contains(Flash.Torch)

                flashCheckBox?.apply {
                    visibility = if (isFlashSupported) View.VISIBLE else View.GONE
                }
            } ?: Log.e("TAG", "Couldn't obtain capabilities.")
        }

        view!!.findViewById<ImageView>(R.id.switchCamera)?.let {
            // The switch button is shown only when a front lens is available.
            it.visibility = if (fotoapparat.isAvailable(front())) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_edit, menu)
        this@StopMotionFragment.menu = menu

        // With no frames captured yet, Next starts hidden.
        if (countFrames == 0 && menu != null) menu.findItem(R.id.action_next)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val itemId = item?.itemId
        // The last frame's orientation and ratio are read on every item selection, before the item
        // id is checked.
        val file = FileUtils.getLastStopMotionFile()
        val result = FileUtils.getFileOrientation(file)
        val resolutions = FileUtils.getFileRatio(file, result)
        when (itemId) {
            R.id.action_next -> {
                App.appComponent.pushManager().initStart()
                // Copies info as a StopMotion job in high MP4 quality with the frame count; info
                // must be non-null here.
                router?.openProcessing(info!!.copy(
                        actionType = ActionType.StopMotion, qualityMp4 = Quality.HIGH,
                        source = info!!.source, quality = result, count = countFrames,
                        ratio = resolutions), true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initCamera() {
        // Set before start so the following onStart and onStop calls manage the camera.
        permissionsGranted = true
        fotoapparat.start()
        adjustViewsVisibility()
        view!!.findViewById<CameraView>(R.id.cameraView)?.visibility = View.VISIBLE
    }
}
