/*
 * Provides the shared behaviour of gallery screens, with subclasses supplying the view binding and
 * view model. onArgumentsRestored drives a fixed sequence: restoreArguments copies mode, filter
 * and min/max from the arguments into the view model, then tabs are configured for the media type,
 * observers are attached, the pager adapter is built, and storage permission is requested. Later
 * steps read what earlier ones set: configureTabsForType needs mediaType, and the selection button
 * needs minSelected. The pager is attached or detached only when permissionsGrantedData changes.
 * Picked media go back through GalleryActivity when that is the host, and to screenTracker
 * otherwise.
 */
package com.lordevio.ui.gallery.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.editor.util.AppFlavor
import app.gallery.CollagePagerAdapter
import viewmodel.BaseViewModel
import gallery.GalleryBinding
import app.permissions.PermissionType
import app.permissions.requestPermission
import app.util.captureVideo
import app.util.showToast
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.dialog.rate.RateDialog
import com.lordevio.ui.gallery.GalleryActivity
import com.lordevio.ui.gallery.bottom.BaseGalleryBottomSheet
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import editor.video.motion.fast.slow.R
import com.lordevio.core.extensions.REQUEST_CAMERA_VIDEO

abstract class BaseGalleryFragment : MainBaseFragment(), PrivacyDialog.PrivacyHost {

    abstract val binding: GalleryBinding

    protected abstract val viewModel: BaseViewModel

    override val screenName: String = "gallery"

    open var permissionCallback: (() -> Unit)? = null

    /**
     * The getter reads permissionCallback on each access, so the privacy dialog sees whatever
     * requestStoragePermission last stored.
     */
    override val onAccept: (() -> Unit)? get() = permissionCallback

    private fun bindSelectedItems(viewModel: BaseViewModel, items: List<MediaItem>) {
        val bottomSheet = binding.bottomSheet
        bottomSheet?.runWhenInflated {
            bottomSheet.setSelected(items)
            // The confirm button enables once the count reaches minSelected; with a minimum of 2,
            // one item leaves it disabled and two enable it.
            bottomSheet.getViews().button?.isEnabled = items.size >= viewModel.minSelected
        }
    }

    private fun postExpandState(binding: GalleryBinding, isExpand: Boolean) {
        binding.bottomSheet?.let { bottomSheet ->
            bottomSheet.post {
                applyExpandState(isExpand, bottomSheet)
            }
        }
    }

    private fun applyExpandState(isExpand: Boolean, bottomSheet: BaseGalleryBottomSheet) {
        if (isExpand) {
            bottomSheet.expand()
        } else {
            bottomSheet.collapse()
        }
    }

    private fun handlePickedMedia(items: List<MediaItem>) {
        // Tracking fires only for collage projects; the identity check compares against the single
        // Action.Collage instance.
        if (project?.action === Action.Collage) {
            Tracker.trackCollageMedia(items)
        }
        // The same fragment can be hosted by GalleryActivity or by another screen, and the host
        // decides where the result goes; with no screenTracker, nothing happens.
        if (isInGalleryActivity()) {
            sendResultToActivity(items)
        } else {
            screenTracker?.applyResult(this, items)
        }
    }

    private fun onStoragePermissionResult(
        binding: GalleryBinding,
        adapter: CollagePagerAdapter,
        isGranted: Boolean
    ) {
        val pager = binding.pager!!
        val toolbar = binding.toolbar!!
        val tabs = binding.tabs!!
        // A grant attaches the adapter, restores the saved tab without animation, links the tabs
        // and enables recording; a denial undoes each of these.
        if (isGranted) {
            pager.adapter = adapter
            tabs.isEnabled = true
            // tabIndexData must already hold a value here, or the !! throws.
            pager.setCurrentItem(viewModel.tabIndexData.value!!, false)
            tabs.setupWithViewPager2(pager)
            toolbar.actionRecordView.isEnabled = true
            toolbar.actionRecordView.setOnClickListener { openCamera(it) }
        } else {
            toolbar.actionRecordView.isEnabled = false
            toolbar.actionRecordView.setOnClickListener(null)
            tabs.isEnabled = false
            tabs.detachViewPager2(pager)
        }
    }

    private fun openCamera(v: View) {
        // Camera permission is asked only when recording is tapped; if the fragment has no
        // activity by then, the capture is skipped.
        requestPermission(PermissionType.Camera) {
            activity?.let { viewModel.setCameraResult(it.captureVideo()) }
        }
    }

    private fun showMessage(message: String) {
        showToast(message)
    }

    protected open fun configureTabsForType(viewModel: BaseViewModel, binding: GalleryBinding) {
        // A single media type hides the tab strip, and Image also hides the record button; any
        // other value shows video and photo tabs.
        when (viewModel.mediaType) {
            MediaType.Image -> {
                binding.tabs?.visibility = View.GONE
                (binding.pager?.getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
                binding.toolbar?.actionRecordView?.visibility = View.GONE
            }
            MediaType.Video -> {
                binding.tabs?.visibility = View.GONE
                (binding.pager?.getChildAt(0) as RecyclerView).overScrollMode = View.OVER_SCROLL_NEVER
            }
            else -> {
                binding.background?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.background)
                )
                binding.tabs?.apply {
                    // Title order fixes the index mapping: tab 0 is video and tab 1 is photo.
                    titles = (
                        listOf(
                            getString(R.string.collage_switcher_video),
                            getString(R.string.collage_switcher_foto)
                        )
                    )
                    selectTab(this@BaseGalleryFragment.viewModel.tabIndexData.value!!, false)
                    // The chosen tab is stored in the view model first, and the pager moves only
                    // when it shows a different page.
                    selectListener = {
                        this@BaseGalleryFragment.viewModel.setTabIndex(it)
                        val pager = binding.pager
                        if (pager?.currentItem != it) {
                            binding.pager?.setCurrentItem(it)
                        }
                    }
                }
            }
        }
    }

    private fun isInGalleryActivity() = activity is GalleryActivity

    private fun sendResultToActivity(result: List<MediaItem>) {
        (activity as? GalleryActivity)?.returnSelected(result)
    }

    protected open fun bindSelection(viewModel: BaseViewModel, binding: GalleryBinding) {
        // The bottom sheet reports selection changes to the view model, which sends the list back
        // through selectedMediaData to bindSelectedItems.
        binding.bottomSheet?.selectedDelegate = viewModel
        viewModel.selectedMediaData.observe(viewLifecycleOwner) {
            bindSelectedItems(viewModel, it)
        }
    }

    protected open fun observeExpanded(viewModel: BaseViewModel, binding: GalleryBinding) {
        viewModel.bottomSheetExpandedData.observe(viewLifecycleOwner) {
            postExpandState(binding, it)
        }
    }

    protected open fun observePickedMedia(viewModel: BaseViewModel) {
        viewModel.resultEvent.observe(viewLifecycleOwner) {
            handlePickedMedia(it)
        }
    }

    protected open fun setupTabs(
        viewModel: BaseViewModel,
        binding: GalleryBinding,
        savedInstanceState: Bundle?
    ) {
        // The adapter receives the saved state so it can restore what saveArguments stored through
        // its saveState.
        val adapter = CollagePagerAdapter(
            requireContext(),
            viewLifecycleOwner,
            viewModel,
            savedInstanceState
        )
        val toolbar = binding.toolbar!!
        val tabs = binding.tabs!!
        adapter.updateLayout(toolbar, tabs)
        viewModel.permissionsGrantedData.observe(viewLifecycleOwner) { isGranted ->
            onStoragePermissionResult(binding, adapter, isGranted)
        }
    }

    protected open fun requestStoragePermission(viewModel: BaseViewModel) {
        // Under scoped storage, the storage request waits in permissionCallback until the privacy
        // dialog invokes it through onAccept.
        if (AppFlavor.isScopedStorage()) {
            // The storage request waits until the privacy dialog hands control back.
            permissionCallback = {
                requestPermission(PermissionType.Storage) {
                    this.viewModel.setPermissionsGranted(true)
                }
            }
            PrivacyDialog.show(this)
            RateDialog.showIfEligible(requireActivity())
        } else {
            requestPermission(PermissionType.Storage) {
                viewModel.setPermissionsGranted(true)
            }
        }
    }

    protected open fun observeMessage(viewModel: BaseViewModel) {
        viewModel.messageEvent.observe(viewLifecycleOwner) { message ->
            showMessage(message)
        }
    }

    /**
     * Arguments themselves are required, but missing keys fall back to None, no filter, 1 and
     * Int.MAX_VALUE, the same defaults GalleryActivity uses.
     */
    protected open fun restoreArguments(viewModel: BaseViewModel, arguments: Bundle?) {
        if (arguments == null) {
            throw IllegalArgumentException("must be args")
        }
        val value = arguments.getParcelable<CheckboxMode>("mode") ?: CheckboxMode.None
        val filter: MediaType? = arguments.getParcelable("filter")
        val selected = arguments.getInt("min_selected", 1)
        val max = arguments.getInt("max_selected", Int.MAX_VALUE)
        viewModel.mediaType = filter
        viewModel.minSelected = selected
        viewModel.selectionLimit = max
        viewModel.checkboxMode = value
    }

    override fun saveArguments(outState: Bundle) {
        super.saveArguments(outState)
        // State is saved only when the pager holds a CollagePagerAdapter, which happens after
        // storage permission was granted.
        val pager = binding.pager
        (pager?.adapter as? CollagePagerAdapter)?.saveState(outState)
    }

    override fun onArgumentsRestored(savedInstanceState: Bundle?) {
        super.onArgumentsRestored(savedInstanceState)
        restoreArguments(viewModel, arguments)
        configureTabsForType(viewModel, binding)
        observePickedMedia(viewModel)
        observeExpanded(viewModel, binding)
        observeMessage(viewModel)
        bindSelection(viewModel, binding)
        // setupTabs registers the permission observer before requestStoragePermission can mark
        // permission as granted.
        setupTabs(viewModel, binding, savedInstanceState)
        requestStoragePermission(viewModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code REQUEST_CAMERA_VIDEO reach onCameraResult;
        // everything else is ignored.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CAMERA_VIDEO) {
            viewModel.addCameraVideo(requireContext())
        }
    }

    override fun onDestroy() {
        // The tabs are unlinked from the pager before destruction, and the callback is cleared so
        // onAccept returns null and no longer holds this fragment.
        binding.tabs?.detachViewPager2(binding.pager!!)
        permissionCallback = null
        super.onDestroy()
    }

    companion object {
        /**
         * Writes the same keys that restoreArguments reads, with the mode defaulted to None.
         */
        fun create(
            gallery: BaseGalleryFragment,
            project: Project?,
            mode: CheckboxMode?,
            type: MediaType?,
            min: Int,
            max: Int
        ): MainBaseFragment = gallery.withProject(project) {
            it.putParcelable("filter", type)
            it.putInt("max_selected", max)
            it.putInt("min_selected", min)
            it.putParcelable("mode", mode ?: CheckboxMode.None)
        }
    }
}
