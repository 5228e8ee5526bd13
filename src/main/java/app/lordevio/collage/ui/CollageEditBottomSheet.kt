/*
 * Presents the collage editing controls as a bottom sheet and forwards each user change to a
 * CollageViewModel. bind must run before any panel is shown, because it supplies the view model
 * that showOption and the adapter listeners use. The three show…Panel methods share recyclerOne,
 * giving it whichever adapter the panel needs, and each one replaces secondButton's click listener
 * before expanding the sheet. Grid, grid list and ratio follow the view model through observers,
 * while the gradient and image selections are read only once, in bind.
 */
package app.lordevio.collage.ui

import analytics.CollageAnalytics
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collage.adapter.CollageImageAdapter
import app.collage.adapter.CollageOptionAdapter
import app.collage.adapter.GridAdapter
import app.lordevio.collage.entity.CollageOption
import app.lordevio.common.item.Ratio
import app.gradient.GradientListAdapter
import app.ratio.RatioAdapter
import app.ui.dimens.dpToPxInt
import app.ui.sheet.BottomSheetLayout
import binding.CollageEditorBinding
import f5.CollageViewModel
import editor.video.motion.fast.slow.R

class CollageEditBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomSheetLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the parent at construction, so the layout exists before bind is
     * called.
     */
    private val binding = CollageEditorBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Both lateinit fields are set only by bind, and reading them earlier throws.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var viewModel: CollageViewModel

    private val optionAdapter = CollageOptionAdapter(context)
    private val gridAdapter = GridAdapter()
    private val gradientAdapter = GradientListAdapter()
    private val imageAdapter = CollageImageAdapter()

    /**
     * Original is removed from the ratio list, so it cannot be picked from this sheet.
     */
    private val ratioAdapter = RatioAdapter(context, Ratio.values().toList().minus(Ratio.Original))

    init {
        // The 24 dp top padding is converted to pixels for the current display density.
        setBackgroundResource(R.drawable.bottomSheetBackground)
        setPadding(0, dpToPxInt(24), 0, 0)
    }

    fun bind(viewLifecycleOwner: LifecycleOwner, viewModel: CollageViewModel) {
        this.lifecycleOwner = viewLifecycleOwner
        this.viewModel = viewModel

        binding.recyclerTwo.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Highlights the stored params type; the !! throws if paramsType has no value at bind
        // time.
        optionAdapter.select(viewModel.paramsType.value!!)
        binding.recyclerTwo.adapter = optionAdapter

        binding.bottomFooter.binding.firstButton.setOnClickListener { collapse() }

        // When the LiveData is still empty, the controls start at 0f for color, 0.1f for corner
        // radius and 0.0f for spacing.
        binding.colorSeek.value = viewModel.backgroundColor.value ?: 0f
        // The listener reads the seek bar's current value rather than a callback argument.
        binding.colorSeek.onColorListener = {
            viewModel.setBackgroundColor(binding.colorSeek.value)
        }
        binding.seekOne.value = viewModel.cornerRadius.value ?: 0.1f
        binding.seekOne.setOnSeekListener { viewModel.setCornerRadius(it) }

        binding.seekTwo.value = viewModel.spacing.value ?: 0.0f
        binding.seekTwo.setOnSeekListener { viewModel.setSpacing(it) }

        gridAdapter.setOnSelectListener { viewModel.setGrid(it) }
        ratioAdapter.onItemClick = { viewModel.setRatio(it) }
        gradientAdapter.onItemClick = { viewModel.setBackgroundGradient(it) }
        imageAdapter.setOnSelectListener { viewModel.setBackgroundImage(it) }

        // A tap on an option logs it, stores it in the view model, then swaps the visible
        // controls.
        optionAdapter.setOnSelectListener {
            CollageAnalytics.trackBackgroundTap(it)
            viewModel.setParamsType(it)
            showOption(it)
        }

        viewModel.apply {
            grids.observe(viewLifecycleOwner) { gridAdapter.setItems(it) }
            grid.observe(viewLifecycleOwner) { gridAdapter.select(it) }
            ratio.observe(viewLifecycleOwner) { ratioAdapter.select(it) }
            backgroundGradient.value?.let { gradientAdapter.select(it) }
            backgroundImage.value?.let { imageAdapter.select(it) }
        }
    }

    /**
     * Also hides recyclerTwo, the option list, so each panel re-shows only what it needs.
     */
    private fun hideAllControls() {
        binding.recyclerOne.isGone = true
        binding.colorSeek.isGone = true
        binding.seekOne.isGone = true
        binding.seekTwo.isGone = true
        binding.recyclerTwo.isGone = true
    }

    /**
     * For Color, Image and Gradient, the control's current selection is pushed to the view model
     * right away, so switching option changes the background even without a new pick. Any other
     * option leaves every control hidden.
     */
    private fun showOption(option: CollageOption) {
        hideAllControls()
        binding.bottomFooter.binding.thirdButton.setText(option.titleRes)
        when (option) {
            CollageOption.Color -> {
                binding.recyclerTwo.isVisible = true
                binding.colorSeek.isVisible = true
                viewModel.setBackgroundColor(binding.colorSeek.value)
            }
            CollageOption.Image -> {
                binding.recyclerTwo.isVisible = true
                binding.recyclerOne.adapter = imageAdapter
                binding.recyclerOne.isVisible = true
                viewModel.setBackgroundImage(imageAdapter.selectedItem)
            }
            CollageOption.RoundCorners -> {
                binding.recyclerTwo.isVisible = true
                binding.seekOne.isVisible = true
            }
            CollageOption.Gradient -> {
                binding.recyclerTwo.isVisible = true
                binding.recyclerOne.adapter = gradientAdapter
                binding.recyclerOne.isVisible = true
                viewModel.setBackgroundGradient(gradientAdapter.selectedItem)
            }
            CollageOption.Spacing -> {
                binding.recyclerTwo.isVisible = true
                binding.seekTwo.isVisible = true
            }
            else -> Unit
        }
    }

    fun showOptionsPanel() {
        // Apply logs the option selected at the time it is tapped, including one picked inside
        // the panel.
        val option = optionAdapter.selectedItem
        showOption(option)
        expand()
        // Installed again on every opening, replacing the listener set by the grid or ratio panel.
        binding.bottomFooter.binding.secondButton.setOnClickListener {
            CollageAnalytics.trackBackgroundApply(optionAdapter.selectedItem)
            collapse()
        }
    }

    /**
     * Unlike the options panel, the option list stays hidden here and Apply only collapses the
     * sheet, with no analytics.
     */
    fun showGridPanel() {
        hideAllControls()
        binding.recyclerOne.adapter = gridAdapter
        binding.recyclerOne.isVisible = true
        expand()
        binding.bottomFooter.binding.secondButton.setOnClickListener { collapse() }
        binding.bottomFooter.binding.thirdButton.setText(R.string.gridTitle)
    }

    /**
     * Mirrors showGridPanel, but puts the ratio adapter into the shared recycler.
     */
    fun showRatioPanel() {
        hideAllControls()
        binding.recyclerOne.adapter = ratioAdapter
        binding.recyclerOne.isVisible = true
        expand()
        binding.bottomFooter.binding.secondButton.setOnClickListener { collapse() }
        binding.bottomFooter.binding.thirdButton.setText(R.string.ratioTitle)
    }

}
