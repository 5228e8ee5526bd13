/*
 * Shows a collage of cell views, one per CellModel, placed on the cells computed by BaseGridView
 * and inset by a spacing derived from distance. Whenever grid, size, spacing or models change,
 * onCellsChanges pairs models with cells by index, writes each cell rect into model.bound and
 * moves the matching CollageCellView there, jumping on the first layout and animating afterwards.
 * A single CollagePlayerView from the inflated layout is shared: it is attached to whichever cell
 * asks to play and moved back before that cell is removed. In editing mode a CellDragListener
 * reports swaps through onCellsSwapped, and buildProcessingData exports the layout at a fixed
 * 1440-unit size.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.core.view.children
import collage2.CellDragListener
import collage2.CellsDelegate
import collage4.CollageRenderer
import collage4.minHalfSize
import app.collage.view.CollageCellView
import com.lordevio.ui.collage.enums.BackgroundGradient
import com.lordevio.ui.collage.enums.BackgroundImage
import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.state.CollageState
import editor.video.motion.fast.slow.R
import app.ui.util.getScreenWidth
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show

class CollageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGridView(context, attrs, defStyleAttr), CellsDelegate {

    /**
     * A new value is applied at once; applyBackground accepts an Int colour, a BackgroundGradient
     * or a BackgroundImage and throws IllegalArgumentException for anything else.
     */
    var collageBackground: CollageBackground = CollageBackground(Color.BLACK)
        set(value) {
            field = value
            applyBackground(value.background)
        }

    private fun applyBackground(value: Any) {
        when (value) {
            is Int -> setBackgroundColor(value)
            is BackgroundGradient -> background = value.toDrawable()
            is BackgroundImage -> setBackgroundResource(value.resId)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * 0 - square
     * 1 - round ness
     */
    var radius: Float = 0f
        set(value) {
            field = value
            updateCornerRadii()
        }

    /**
     * Stored unscaled and exported as is; the inset used for cells is this value times scale, so
     * the default 0.25 gives an internalDistance of 0.25·scale.
     */
    var distance: Float = 0.25f
        set(value) {
            field = value
            updateInternalDistance(value * scale)
        }

    private fun updateInternalDistance(value: Float) {
        if (internalDistance != value) {
            internalDistance = value
            // A spacing change re-lays every cell, and setting initialLayout makes the views jump
            // to their new bounds instead of animating.
            initialLayout = true
            updateCells()
            invalidate()
        }
    }

    /**
     * Assigning a list equal to the current one does nothing, so a relayout needs a list that
     * differs by equality.
     */
    var models: List<CellModel>? = null
        set(value) {
            if (field != value) {
                field = value
                onCellsChanges()
            }
        }

    var closeListener: ((CellModel) -> Unit)? = null

    var isEditing = false
        set(value) {
            field = value
            updateEditingState()
        }

    /**
     * Zero when there are no cells; otherwise radius scales the value cells.minHalfSize() returns,
     * so a radius of 0 keeps corners square.
     */
    private val internalRadius: Float
        get() = (cells?.minHalfSize() ?: 0f) * radius

    private val scale: Float

    private var internalDistance: Float = 0f

    var loop: Boolean = true

    private val cellViews = mutableMapOf<String, CollageCellView>()
    private var showOutlines = false
    private val highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.YELLOW
        alpha = 120
    }

    private var initialLayout = true

    init {
        applyBackground(collageBackground.background)
        inflate(context, R.layout.collage_view_layout, this)
        findViewById<CollagePlayerView>(R.id.collagePlayer).playingListener = { updatePlayerVisibility() }

        // scale is computed once from the screen width and never changes afterwards.
        scale = CollageRenderer.gridUnits(context.getScreenWidth().toFloat())
        internalDistance = 0.25f * scale
    }

    /**
     * Null until models is set; otherwise a snapshot of the current settings.
     */
    val state: CollageState?
        get() = models?.let { CollageState(it, this.grid, collageBackground, radius, distance, isEditing, loop) }

    /**
     * The shared player is cleared first, and the drag listener is installed only while editing,
     * so cells can be dragged only then.
     */
    private fun updateEditingState() {
        findViewById<CollagePlayerView>(R.id.collagePlayer).clearModel()
        cells3.forEach { cell ->
            cell.editing = isEditing
        }
        if (isEditing) {
            setOnTouchListener(touchListener)
        } else {
            setOnTouchListener(null)
        }
    }

    /**
     * Views are keyed by model id, so only models without a view get one. Existing views are
     * reused, and views for models no longer in the list are not removed here.
     */
    private fun createCellViews() {
        val m = models ?: return
        val internal = internalRadius
        m.forEach { model ->
            if (!cellViews.containsKey(model.id)) {
                val cell = CollageCellView(context)
                cell.setCornerRadius(internal)
                cell.model = model
                cellViews[model.id] = cell
                addView(cell)
            }
        }
    }

    private fun updateCornerRadii() {
        val internal = internalRadius
        children.forEach { view ->
            if (view is CollageCellView) {
                view.setCornerRadius(internal)
            }
        }
        findViewById<CollagePlayerView>(R.id.collagePlayer).setCornerRadius(internal)
    }

    private fun updatePlayerVisibility() {
        if (findViewById<CollagePlayerView>(R.id.collagePlayer).model != null) {
            findViewById<CollagePlayerView>(R.id.collagePlayer).show()
        } else {
            findViewById<CollagePlayerView>(R.id.collagePlayer).hide()
        }
    }

    /**
     * Requires models to be set, since the !! throws otherwise. Everything is scaled so the padded
     * grid width becomes 1440: with paddingGrid 720 wide, unit is 2, and a model bound
     * (0,0,360,720) becomes (0,0,720,1440). Offsets and corner radius scale the same way, distance
     * is passed unscaled, and the output is 1440 by 1440.
     */
    fun buildProcessingData(): CollageProcessingData {
        val m = models!!

        val qWidth = 1440f
        val unit = qWidth / paddingGrid.width()
        val matrix = Matrix().apply { setScale(unit, unit) }
        val items = m.mapTo(mutableListOf()) { model ->
            val rect = RectF()
            matrix.mapRect(rect, model.bound)
            CollageItem(model.item, rect, model.scale,
                (model.offsetX * unit).toInt(),
                (model.offsetY * unit).toInt()
            )
        }
        return CollageProcessingData(items, loop,
                    internalRadius * unit,
                    distance,
                    collageBackground,
            qWidth.toInt(), qWidth.toInt()
            )
    }

    private var touchListener: CellDragListener = CellDragListener(this)

    /**
     * The new list puts second at first's index and first at second's, so it differs from the old
     * one and the models setter re-lays the cells, moving both views to each other's bounds. With
     * a null argument or no models, the current layout is applied again instead.
     */
    override fun onCellsSwapped(first: CellModel?, second: CellModel?) {
        val mutable = models
        if (mutable != null && first != null && second != null) {
            val list = mutable
            val firstIndex = list.indexOf(first)
            val secondIndex = list.indexOf(second)
            models = mutableListOf<CellModel>().apply {
                list.forEachIndexed { i, reference ->
                    add(if (i == firstIndex) second else if (i == secondIndex) first else reference)
                }
            }
        } else {
            onCellsChanges()
        }
    }

    override val cells3: List<CollageCellView>
        get() = children.filter { it is CollageCellView }
            .map { it as CollageCellView }
            .toList()

    /**
     * After the matrix mapping, CollageRenderer.insetBound adjusts the rect using paddingGrid and
     * internalDistance, so cell spacing follows distance.
     */
    override fun mapCell(dest: RectF, src: RectF) {
        super.mapCell(dest, src)
        CollageRenderer.insetBound(dest, paddingGrid, internalDistance)
    }

    /**
     * Runs only when cells and models have the same size, because model i takes cell i's rect.
     */
    override fun onCellsChanges() {
        super.onCellsChanges()
        findViewById<CollagePlayerView>(R.id.collagePlayer).clearModel()
        if (hasCellsForModels()) {
            createCellViews()
            val c = cells!!
            val m = models!!
            inner@ for (i in 0 until m.size) {
                val model = m[i]
                val cell = c[i]
                model.bound.set(cell)
                // A model whose view is missing still receives its bound but is otherwise skipped.
                val cellView = cellViews[model.id] ?: continue@inner
                cellView.closeListener = closeListener
                // If the shared player is showing this model, it follows the model to its view,
                // which may differ after a swap.
                if (findViewById<CollagePlayerView>(R.id.collagePlayer).model == model) {
                    findViewById<CollagePlayerView>(R.id.collagePlayer).attachTo(cellView)
                }
                if (initialLayout) {
                    cellView.applyBound()
                } else {
                    cellView.animateToBound()
                }
                cellView.editing = isEditing
                // Playing moves the shared player into this view, matches its corner radius and
                // binds the cell's model.
                cellView.playListener = { cell ->
                    findViewById<CollagePlayerView>(R.id.collagePlayer).attachTo(cellView)
                    findViewById<CollagePlayerView>(R.id.collagePlayer).setCornerRadius(internalRadius)
                    findViewById<CollagePlayerView>(R.id.collagePlayer).bindModel(cell)
                }
            }
            // Keeps the shared player above the cell views.
            findViewById<CollagePlayerView>(R.id.collagePlayer).bringToFront()
            post { requestLayout() }
            // From here on, layout changes animate until a distance change sets the flag again.
            initialLayout = false
        }
    }

    /**
     * Also false before the first size change, while cells is still null.
     */
    fun hasCellsForModels(): Boolean {
        return cells != null && models != null && cells!!.size == models!!.size
    }

    fun getModelCount(): Int {
        return models?.size ?: 0
    }

    fun play() {
        findViewById<CollagePlayerView>(R.id.collagePlayer).releasePlayer()
    }

    fun pause() {
        findViewById<CollagePlayerView>(R.id.collagePlayer).pausePlayback()
    }

    fun stop() {
        findViewById<CollagePlayerView>(R.id.collagePlayer).startPlayback()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showOutlines) {
            cells?.forEach { c ->
                canvas.drawRect(c, highlightPaint)
            }
        }
    }

    fun removeCell(model: CellModel) {
        // first throws if no cell view holds a model with this id.
        val cell = cells3.first { it.model?.id == model.id }
        cellViews.remove(model.id)
        // The shared player may sit in this cell since a tap played it; it moves back to the
        // collage first, so it isn't removed with the cell.
        findViewById<CollagePlayerView>(R.id.collagePlayer).attachTo(this)
        removeView(cell)
    }

    /**
     * Accepts a CollageBackground, whose background value is copied, or a raw Int,
     * BackgroundGradient or BackgroundImage. The current CollageBackground object is changed in
     * place rather than replaced, so the collageBackground setter does not run.
     */
    fun setCollageBackground(background: Any) {
        when (background) {
            is CollageBackground -> collageBackground.background = background.background
            else -> collageBackground.background = background
        }
        applyBackground(collageBackground.background)
    }

    companion object
}
