/*
 * Shows the frames of the current export session as a playable stop-motion gallery with a
 * scrollable strip of previews. onViewCreated builds an ExportPresenter, loads the first session
 * file into the player, gives the file list to both adapters, and then wires up the player, the
 * strip, the toolbar and the delete button. Presenter results come back through the ExportView
 * callbacks, and showFiles either refreshes the adapters or leaves the screen.
 */
package com.lordevio.ui.stopmo

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.annotation.LayoutRes
import app.annotation.Screen
import app.stopmotion.gallery.GalleryAdapter
import app.stopmotion.gallery.GalleryPagerAdapter
import app.util.showToast
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.stopmo.widget.FramePlayerView
import com.lordevio.ui.stopmo.widget.StopmoRecyclerView
import com.google.android.material.button.MaterialButton
import editor.export.ExportPresenter
import editor.export.ExportView
import editor.video.motion.fast.slow.R
import java.io.File

@Screen
@LayoutRes(R.layout.v2_fragment_stopmotion_gallery)
class StopMotionGalleryFragment : MainBaseFragment(), ExportView {

	private lateinit var presenter: ExportPresenter
	private lateinit var adapterFulls: GalleryPagerAdapter
	private lateinit var adapterPreviews: GalleryAdapter
	/**
	 * This reads the private tag below each time it is accessed, so after construction it returns
	 * "stop gallery".
	 */
	override val screenName: String
		get() = tag

	override fun showError() {
		this.showToast(R.string.error_unknown)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		presenter = ExportPresenter(this)

		val files = presenter.getSession().files
		// The empty check keeps files[0] from throwing when the session has no frames.
		if (files.isNotEmpty()) requireView().findViewById<FramePlayerView>(R.id.framePlayer).loadFrame(files[0])

		adapterFulls = GalleryPagerAdapter(requireActivity(), files)
		adapterPreviews = GalleryAdapter(requireActivity())
		adapterPreviews.items = files



		requireView().findViewById<FramePlayerView>(R.id.framePlayer).setOnClickListener {
			// The result of toggle() picks where the strip goes: on true it jumps to the last
			// frame (index 4 for five frames), otherwise back to index 0. This uses the list read
			// here, not one passed to showFiles later.
			if (requireView().findViewById<FramePlayerView>(R.id.framePlayer).toggle())
				requireView().findViewById<StopmoRecyclerView>(R.id.framesList).scrollToPosition(files.size - 1)
			else requireView().findViewById<StopmoRecyclerView>(R.id.framesList)!!.scrollToPosition(0)
		}
		// Each event is forwarded to the strip's own onTouchEvent so scrolling still works, then
		// the player is reset, and returning true consumes the touch.
		requireView().findViewById<StopmoRecyclerView>(R.id.framesList).setOnTouchListener { touchedView, event ->
			touchedView.onTouchEvent(event)
			requireView().findViewById<FramePlayerView>(R.id.framePlayer).reset()
			true
		}
		// Tapping a preview exports that file through the presenter, debounced like the buttons.
		adapterPreviews.listener = { _, file ->
			postDebouncedAction { presenter.exportFile(file) }
		}
		requireView().findViewById<LazyToolbar>(R.id.toolbar).findViewById<View>(R.id.backButton).setOnClickListener {
			postDebouncedAction {
				screenTracker?.closeScreen(this)
			}
		}
		requireView().findViewById<ImageView>(R.id.deleteButton).setOnClickListener {
			postDebouncedAction {
				// Confirming calls presenter.refresh(), while the negative button only dismisses
				// the dialog.
				activity?.let { context ->
					AlertDialog.Builder(context)
						.setMessage(R.string.delete_stop_mo)
						.setPositiveButton(R.string.stop_mo_yes) { _, _ -> presenter.refresh() }
						.setNegativeButton(R.string.stop_mo_no, null)
						.show().apply {
							// The colors are set after show(), once the dialog has created its
							// buttons.
							getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
							getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
						}
				}
			}
		}
		requireView().findViewById<StopmoRecyclerView>(R.id.framesList).setAdapter(adapterPreviews)
		requireView().findViewById<StopmoRecyclerView>(R.id.framesList).pickerCallback = { file ->
			requireView().findViewById<FramePlayerView>(R.id.framePlayer).loadFrame(file)
		}
	}

	override fun showFiles(files: List<File>) {
		// An empty list leaves the screen through onFragmentBack instead of showing an empty
		// gallery.
		if (files.isEmpty()) {
			screenTracker?.onFragmentBack(this)
		} else {
			adapterPreviews.items = files
			adapterFulls.setItems(files)
		}
	}

	private val tag = "stop gallery"
}
