/*
 * Wraps a Fotoapparat camera in a view that inflates its own layout, starts the preview at
 * construction and takes pictures. The mode field toggles between the two RatioPreset values and
 * is applied with switchTo, after which the flash and lens controls are re-checked for the new
 * camera. takePicture saves the full photo to a file and also delivers a scaled preview bitmap
 * through the callback.
 */
package com.lordevio.ui.stopmo.camera

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.FrameLayout
import app.player.ratio.RatioPreset
import app.util.ViewUtils
import app.util.previewAsync
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.log.logcat
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.front
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import io.reactivex.Single
import java.io.File

class CustomCameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	FrameLayout(context, attrs, defStyleAttr) {

	private lateinit var fotoapparat: Fotoapparat
	private var mode: RatioPreset = RatioPreset.WideRatio
	private val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.button_rotate)

	init {
		inflateLayout()
		initCamera()
	}

	private fun applyMode() {
		// Each call flips the preset, so two rotate clicks return to the starting WideRatio.
		mode = when (mode) {
			RatioPreset.StandardRatio -> RatioPreset.WideRatio
			RatioPreset.WideRatio -> RatioPreset.StandardRatio
		}
		fotoapparat.switchTo(mode.selector, mode.style)
	}

	private fun applyTorch(on: Boolean) {
		// firstAvailable falls back to off() when the current lens offers no torch mode.
		val flashFigure = if (on) firstAvailable(torch(), off()) else off()
		fotoapparat.updateConfiguration(UpdateConfiguration(flashMode = flashFigure))
	}

	private fun inflateLayout() {
		View.inflate(context, R.layout.layout_custom_camera, this)
	}

	private fun showCameraView() {
		fotoapparat.start()
		ViewUtils.show(getChildAt(0).findViewById<CameraView>(R.id.cameraView))
	}

	fun bindFlashControls(swFlash: View?, sw: View?) {
		// Capabilities arrive asynchronously, and null capabilities count as having no torch. The
		// visibility change is posted to App.mainHandler.
		fotoapparat.getCapabilities().whenAvailable { capabilities ->
			val hasTorch = capabilities?.flashModes?.contains(Flash.Torch) ?: false
			App.mainHandler.post { if (swFlash != null) ViewUtils.setVisible(swFlash, hasTorch) }
		}
		// The second control stays visible only while a front lens is available.
		val available = fotoapparat.isAvailable(front())
		if (sw != null) ViewUtils.setVisible(sw, available)
	}

	fun initCamera() {

		// Looked up inside the inflated layout: the screen gives this view the same id as its camera.
		val cameraView = getChildAt(0).findViewById<CameraView>(R.id.cameraView)
		val focusView = findViewById<FocusView>(R.id.focusView)

		fotoapparat = Fotoapparat(
			context = context,
			view = cameraView,
			focusView = focusView,
			lensPosition = mode.selector,
			cameraConfiguration = mode.style,
			logger = logcat()
		)
		// The camera starts right away, so the preview runs from construction until stopCamera.
		showCameraView()
	}

	fun startCamera() = fotoapparat.start()

	fun stopCamera() = fotoapparat.stop()

	/**
	 * The scale makes the longer side fit the view's height. For example, a 4000x3000 frame in a
	 * view 1000 px tall gives a scale of 0.25 and a 1000x750 result. Frames already within the
	 * height keep a scale of 1, and a null or unmeasured view uses scaleDefault, which is 0.5 from
	 * takePicture and gives 2000x1500.
	 */
	fun createSizeScaler(view: View?, scaleDefault: Float): (Resolution) -> Resolution = { size ->

		val maxSize: Float = maxOf(size.height, size.width).toFloat()
		val scale = if (view == null || view.height <= 0)
			scaleDefault
		else {
			if (maxSize > view.height)
				view.height / maxSize
			else
				1f
		}

		Resolution((size.width * scale).toInt(), (size.height * scale).toInt())
	}

	fun takePicture(target: File, callback: (Single<Bitmap>) -> Unit) {
		val photoResult = fotoapparat.autoFocus().takePicture()
		photoResult.saveToFile(target)
		// The callback is skipped when the bitmap is null.
		photoResult
			.toBitmap(createSizeScaler(getChildAt(0).findViewById<CameraView>(R.id.cameraView), 0.5F))
			.whenAvailable { value -> value?.let { callback(it.previewAsync(mode.isStandard)) } }
	}

	/**
	 * rotate is also passed in as the lens control, so the rotate button is hidden when no front
	 * lens is available.
	 */
	fun createRotateClick(swFlash: View?, rotate: View?): (View) -> Unit = {
		rotate?.startAnimation(rotateAnimation)
		applyMode()
		bindFlashControls(swFlash, rotate)
	}

	fun createTorchListener(): (CompoundButton, Boolean) -> Unit = { _, isChecked -> applyTorch(isChecked) }
}
