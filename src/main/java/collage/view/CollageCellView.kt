/*
 * Shows one collage cell: an image view bound to a CellModel and a close button. The button is
 * shown only while editing and only when the cell has an item. Setting cell reapplies the model,
 * rebinds the close click and refreshes the button; setEditing updates the image's editing flag
 * and the button. animateBound and applyBound move the container to the cell's bound through the
 * base class, animated or at once.
 */
package collage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.lordevio.collage.entity.CellModel
import app.lordevio.collage.entity.CollageImageAsset
import binding.CollageImageItemBinding
import image.loader.ImageLoader

internal class CollageCellView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatedBoundView(context, attrs, defStyleAttr) {

    private val binding = CollageImageItemBinding.inflate(LayoutInflater.from(context), this)
    var cell: CellModel? = null
        set(value) {
            // Returns early on an equal value, so nothing is rebound.
            if (field == value) return
            field = value
            applyModel()
            bindCloseClick()
            updateCloseVisibility()
        }
    // Invoked with the current cell as receiver when the close button is clicked.
    var onCloseListener: (CellModel.() -> Unit)? = null

    fun getImageLoader(): ImageLoader? = binding.collageImage.imageLoader

    fun setImageLoader(imageLoader: ImageLoader?) {
        binding.collageImage.imageLoader = imageLoader
    }

    fun setCornerRadius(cornerRadius: Float) {
        binding.collageImage.cornerRadius = cornerRadius
    }

    private var editing: Boolean = false

    fun setEditing(isEditing: Boolean) {
        editing = isEditing
        applyEditing()
        updateCloseVisibility()
    }

    // Runs while cell is still null, so the close button starts hidden.
    init {
        applyModel()
        bindCloseClick()
        updateCloseVisibility()
        applyEditing()
    }

    private fun applyModel() {
        binding.collageImage.setModel(cell)
    }

    private fun applyEditing() {
        binding.collageImage.editing = editing
    }

    private fun bindCloseClick() {
        // The item is captured when the click is bound, but the listener receives the cell that is
        // current at click time.
        val item = cell?.item
        binding.image.setOnClickListener { onCloseClicked(item, this) }
    }

    private fun onCloseClicked(item: CollageImageAsset?, cellView: CollageCellView) {
        if (item == null) return
        cellView.onCloseListener?.invoke(cellView.cell!!)
    }

    private fun updateCloseVisibility() {
        val item = cell?.item
        when {
            // With no item the button is hidden, whatever the editing state.
            item == null -> binding.image.visibility = View.GONE
            editing -> binding.image.visibility = View.VISIBLE
            else -> binding.image.visibility = View.GONE
        }
    }

    /**
     * Animate cell's container bound changes.
     */
    fun animateBound() {
        // Does nothing when there is no cell or no bound.
        setBoundAnimate(cell?.bound ?: return)
    }

    /**
     * Immediate set cell container position.
     */
    fun applyBound() {
        setBound(cell?.bound ?: return)
    }

}
