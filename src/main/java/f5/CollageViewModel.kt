/*
 * Holds the collage editor's state in SavedStateHandle-backed LiveData and renders the finished
 * collage to a JPEG file. Any change to the cell list calls refreshGrid, so the selected grid
 * always matches the cell count. saveCollage maps on-screen cell bounds to output pixels, saves on
 * the IO dispatcher and posts the file Uri to result. The processing flag stops a second save from
 * starting while one is running. Background setters store the chosen value, then update the shared
 * CollageBackground and reassign it so observers are notified.
 */
package f5

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.lordevio.collage.entity.CellModel
import app.lordevio.collage.entity.CollageBackground
import app.lordevio.collage.entity.CollageImage
import app.lordevio.collage.entity.CollageImageAsset
import app.lordevio.collage.entity.CollageItem
import app.lordevio.collage.entity.CollageOption
import app.lordevio.collage.entity.CollageProcessingData
import app.lordevio.collage.entity.grid.Grid
import app.lordevio.common.item.GradientItem
import app.lordevio.common.item.Ratio
import app.lordevio.common.widget.seeker.GradientPalette
import image.loader.ImageLoader
import collage3.CollageUtils
import app.collage2.CollageSizes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

class CollageViewModel(state: SavedStateHandle) : ViewModel() {

    /**
     * Set to true before a save is launched and reset with postValue after it finishes, whether it
     * succeeded or failed; saveCollage returns at once while it is true.
     */
    val processing = state.getLiveData("isProcessing", false)
    val editMode = state.getLiveData("isEditMode", false)

    /**
     * Starts as an empty list, so the !! reads below hold unless null is stored explicitly.
     */
    val cells = state.getLiveData("cells", listOf<CellModel>())
    val ratio = state.getLiveData("ratio", Ratio.Instagram1x1)
    val cornerRadius = state.getLiveData("cornerRadius", 0f)
    val spacing = state.getLiveData("spacing", .1f)

    val currentBackground = state.getLiveData(
        "currentBackground",
        CollageBackground(color = Color.BLACK)
    )

    /**
     * A position on the GradientPalette, not a color; setBackgroundColor converts it with
     * interpolate.
     */
    val backgroundColor = state.getLiveData("backgroundColor", 0f)
    val backgroundGradient = state.getLiveData("backgroundGradient", GradientItem.GRADIENT_1)
    val backgroundImage = state.getLiveData("backgroundImage", CollageImage.CITRUS)

    val paramsType = state.getLiveData("paramsType", CollageOption.Color)
    /**
     * Has no initial value and stays null until the first save succeeds.
     */
    val result = state.getLiveData<Uri>("result")

    /**
     * Neither grids nor grid has an initial value; refreshGrid fills them the first time the cell
     * count is set.
     */
    val grids = state.getLiveData<List<Grid>>("grids")
    val grid = state.getLiveData<Grid>("grid")

    // Rebuilds the grid choices only when the selected grid no longer fits the cell count
    private fun refreshGrid() {
        val cellsCount = cells.value!!.size

        val grids = Grid.forCellCount(cellsCount)
        // A new grid is chosen only when the count changes. For example, if the selected grid has
        // 3 cells and a fourth is added, the 4-cell options replace grids and the first one is
        // selected; a grid the user picked at the same count is kept.
        if (grid.value == null || grid.value!!.cells.size != cellsCount) {
            this.grids.value = grids
            this.grid.value = grids[0]
        }
    }

    fun setAssets(assets: List<CollageImageAsset>) {
        // Replaces every existing cell, so previous per-cell state such as scale and offsets is
        // discarded.
        cells.value = assets.map { CellModel(item = it) }
        refreshGrid()
    }

    fun addCell(cell: CellModel) {
        cells.value = cells.value!! + cell
        refreshGrid()
    }

    fun removeCell(cell: CellModel) {
        // List minus drops only the first element equal to cell.
        cells.value = cells.value!! - cell
        refreshGrid()
    }

    fun saveCollage(
        context: Context,
        boundCollage: RectF,
        cells: List<CellModel>,
        imageLoader: ImageLoader
    ) {
        if (processing.value!!) return

        val size = CollageSizes.sizeFor(ratio.value!!)
        val matrix = Matrix()

        // Maps the on-screen collage bounds onto the output image size
        val scaleX = size.x / boundCollage.width()
        val scaleY = size.y / boundCollage.height()

        // The translate runs before postScale, so the bounds' origin is removed before scaling; in
        // the reverse order the offset would also be scaled.
        matrix.setTranslate(-boundCollage.left, -boundCollage.top)
        matrix.postScale(scaleX, scaleY)

        val imageCells = cells.map { cell ->
            CollageItem(
                cell.item,
                RectF().also { matrix.mapRect(it, cell.bound) },
                cell.scale,
                (cell.offsetX * scaleX).toInt(),
                (cell.offsetY * scaleY).toInt()
            )
        }

        val mappedRadius = CollageUtils.cornerRadius(imageCells.map { it.bound }, cornerRadius.value!!)

        val data = CollageProcessingData(
            imageCells,
            cornerRadius = mappedRadius,
            background = currentBackground.value!!,
            width = size.x,
            height = size.y
        )

        val file = File(context.externalCacheDir, "collage_${System.currentTimeMillis()}.jpg")
        // Deletes any file already at this timestamped path before the save writes to it.
        file.delete()

        // Set on the calling thread before launch, so an immediate second call stops at the guard
        // above.
        processing.value = true

        this@CollageViewModel.viewModelScope.launch {
            val savedFile = withContext(Dispatchers.IO) {
                CollageUtils.saveCollage(
                    context,
                    data,
                    file.path,
                    imageLoader
                )
            }

            // A null result means the save failed, and result is left unchanged.
            if (savedFile != null) {
                result.postValue(Uri.fromFile(savedFile))
            } else dispatchFailure()

            processing.postValue(false)
        }
    }

    fun setEditMode(value: Boolean) {
        editMode.value = value
    }

    fun setGrid(grid: Grid) {
        this.grid.value = grid
    }

    fun setParamsType(paramType: CollageOption) {
        paramsType.value = paramType
    }

    fun setCornerRadius(corner: Float) {
        cornerRadius.value = corner
    }

    fun setRatio(ratio: Ratio) {
        this.ratio.value = ratio
    }

    fun setSpacing(value: Float) {
        spacing.value = value
    }

    private fun dispatchFailure() {

    }

    fun swapCells(cell1: CellModel, cell2: CellModel) {
        // Exchanges the cells by id. For example, [A, B, C] with A and C becomes [C, B, A]. If the
        // list is null, nothing is assigned.
        cells.value = cells.value?.map {
            when (it.id) {
                cell1.id -> cell2
                cell2.id -> cell1
                else -> it
            }
        } ?: return
    }

    private fun applyBackgroundValue(any: Any) {
        // apply changes the existing object in place; reassigning it is what makes LiveData notify
        // observers.
        currentBackground.value = currentBackground.value?.apply {
            setBackground(any)
        }
    }

    fun setBackgroundGradient(gradient: GradientItem) {
        backgroundGradient.value = gradient
        applyBackgroundValue(gradient)
    }

    fun setBackgroundImage(image: CollageImage) {
        backgroundImage.value = image
        applyBackgroundValue(image)
    }

    fun setBackgroundColor(value: Float) {
        backgroundColor.value = value
        applyBackgroundValue(GradientPalette.interpolate(value))
    }

    /**
     * Read-only views of the mutable LiveData fields above.
     */
    val isProcessing: LiveData<Boolean>
        get() = processing

    val isEditMode: LiveData<Boolean>
        get() = editMode

    val currentCells: LiveData<List<CellModel>>
        get() = cells

    val currentRatio: LiveData<Ratio>
        get() = ratio

    val currentParamsType: LiveData<CollageOption>
        get() = paramsType

    val currentCornerRadius: LiveData<Float>
        get() = cornerRadius

    val currentSpacing: LiveData<Float>
        get() = spacing

    val currentBackgroundColor: LiveData<Float>
        get() = backgroundColor

    val currentBackgroundGradient: LiveData<GradientItem>
        get() = backgroundGradient

    val currentBackgroundImage: LiveData<CollageImage>
        get() = backgroundImage

    val currentResult: LiveData<Uri>
        get() = result

    val currentGrid: LiveData<List<Grid>>
        get() = grids

    val selectedGrid: LiveData<Grid>
        get() = grid

    val currentCollageBackground: LiveData<CollageBackground>
        get() = currentBackground
}
