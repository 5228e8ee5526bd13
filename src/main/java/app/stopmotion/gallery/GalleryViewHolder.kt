/*
 * Binds one gallery file to a thumbnail row loaded with Glide, and shows its delete button only
 * while the row is selected.
 */
package app.stopmotion.gallery

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import com.bumptech.glide.Glide
import editor.video.motion.fast.slow.R
import java.io.File

class GalleryViewHolder(val view: View, private val listener: ((Int, File) -> Unit)?) :
    RecyclerView.ViewHolder(view) {

    private val image: ImageView = view.findViewById(R.id.image)
    private val deleteButton: ImageView = view.findViewById(R.id.delete)
    private val frame: FrameLayout = view.findViewById(R.id.frame)

    var file: File? = null
        private set

    fun bind(value: File) {
        file = value

        Glide.with(image.context)
            .load(value)
            .into(image)

        deleteButton.setOnClickListener {
            // adapterPosition is read at click time, so the index follows moves that happen after
            // binding.
            listener?.invoke(adapterPosition, value)
        }
    }

    /**
     * Selected rows get the selected background and a visible delete button; other rows get the
     * unselected background and a hidden one.
     */
    fun setSelected(isSelected: Boolean) {
        if (isSelected) {
            frame.setBackgroundResource(R.drawable.v2_item_stopmo_select)
            deleteButton.show()
        } else {
            frame.setBackgroundResource(R.drawable.v2_item_stopmo_unselect)
            deleteButton.hide()
        }
    }
}
