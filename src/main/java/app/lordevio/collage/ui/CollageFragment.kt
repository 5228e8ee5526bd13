/*
 * Hosts the collage editor screen, seeding a CollageViewModel with the image assets passed in
 * arguments and showing the result in a collage view. Toolbar, hint texts and collage-view
 * callbacks turn user actions into view-model calls, and observers copy every view-model value
 * back into the views. Edit mode toggles which toolbar buttons and hints are visible. A finished
 * save arrives through the result LiveData and is handed to deliverCollage.
 */
package app.lordevio.collage.ui

import android.os.Bundle
import android.net.Uri
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.lordevio.collage.entity.CollageImageAsset
import binding.CollageEditorScreenBinding
import f5.CollageViewModel
import imageloader.ImageLoaderHolder
import editor.video.motion.fast.slow.R

open class CollageFragment : Fragment(R.layout.collage_fragment) {

    /**
     * Nullable so the view can be released in onDestroyView; every !! access below assumes the
     * view exists.
     */
    private var binding: CollageEditorScreenBinding? = null
    private lateinit var viewModel: CollageViewModel

    /**
     * Re-read from arguments on each access: a missing list gives an empty one, and 12 assets
     * become the first 9.
     */
    private val items: List<CollageImageAsset>
        get() = arguments?.getParcelableArrayList<CollageImageAsset>(ITEMS).orEmpty().take(9)


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = CollageEditorScreenBinding.bind(view)
        viewModel = ViewModelProvider(this).get(CollageViewModel::class.java)

        // Bound to the view lifecycle scope, and the same loader serves both drawing and saving.
        val imageLoader = ImageLoaderHolder.createLoader(requireContext(), viewLifecycleOwner.lifecycleScope)

        binding!!.toolbar.binding.apply {

            firstButton.setOnClickListener {
                // In edit mode Back only leaves edit mode; the !! throws if isEditMode has no
                // value.
                if (viewModel.isEditMode.value!!) {
                    viewModel.setEditMode(false)
                } else {
                    goBack()
                }
            }

            secondButton.setOnClickListener {
                viewModel.setEditMode(true)
                binding!!.editSheet.collapse()
            }
            thirdButton.setOnClickListener {
                // While the layout is not ready the tap is ignored; cells!! throws if the view has
                // no cells.
                if (binding!!.collageView.isLayoutReady()) {
                    viewModel.saveCollage(
                        requireContext(),
                        binding!!.collageView.boundCollage,
                        binding!!.collageView.cells!!,
                        imageLoader
                    )
                }
            }
        }

        viewModel.result.observe(viewLifecycleOwner) { deliverCollage(it) }

        binding!!.collageView.imageLoader = imageLoader

        // Must follow the view model's creation, because the sheet stores it and reads its values
        // immediately.
        binding!!.editSheet.bind(viewLifecycleOwner, viewModel)

        binding!!.confirmButton.setOnClickListener { viewModel.setEditMode(false) }

        binding!!.collageView.apply {
            onRemoveCellListener = { viewModel.removeCell(it) }
            onSwapCellListener = { cell1, cell2 -> viewModel.swapCells(cell1, cell2) }
        }

        binding!!.apply {
            hintText.setOnClickListener { editSheet.showRatioPanel() }
            subtitleText.setOnClickListener { editSheet.showGridPanel() }
            label.setOnClickListener { editSheet.showOptionsPanel() }
        }

        viewModel.apply {
            // True shows the confirm button, hides the panel triggers and the edit toolbar button,
            // and switches the collage view into editing.
            isEditMode.observe(viewLifecycleOwner) {
                binding!!.confirmButton.isVisible = it
                binding!!.hintText.isGone = it
                binding!!.subtitleText.isGone = it
                binding!!.label.isGone = it
                binding!!.collageView.editingMode = it

                binding!!.toolbar.binding.apply {
                    secondButton.isGone = it
                    thirdButton.isVisible = !it
                }
            }

            processing.observe(viewLifecycleOwner) {
                binding!!.toolbarContainer.frame.isVisible = it
            }

            cells.observe(viewLifecycleOwner) { binding!!.collageView.cells = it }
            grid.observe(viewLifecycleOwner) { binding!!.collageView.grid = it }
            ratio.observe(viewLifecycleOwner) { binding!!.collageView.ratio = it }
            grids.observe(viewLifecycleOwner) { }
            currentBackground.observe(viewLifecycleOwner) { binding!!.collageView.setCollageBackground(it) }
            spacing.observe(viewLifecycleOwner) { binding!!.collageView.spacing = it }
            cornerRadius.observe(viewLifecycleOwner) { binding!!.collageView.cornerRadius = it }
        }

        // Skipped when state is restored, so the assets are not loaded a second time.
        if (savedInstanceState == null) {
            viewModel.setAssets(items)
        }
    }

    /**
     * Open so subclasses can replace the default back navigation.
     */
    open fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * If the activity does not implement CollageListener, the Uri is not passed anywhere.
     */
    open fun deliverCollage(collage: Uri) {
        val parent = requireActivity()
        if (parent is CollageListener) {
            parent.onCollageReady(collage)
        }
    }

    interface CollageListener {
        fun onCollageReady(collage: Uri)
    }

    companion object {

        /**
         * Argument key for the parcelable list of CollageImageAsset.
         */
        const val ITEMS = "items"

    }

}
