/*
 * Shows a donation image loaded with Glide and picks one of two drawables by the popupStyle XML
 * attribute. Init reads the attribute once. The image is loaded on each attach rather than at
 * construction, so the drawable is requested again whenever the view returns to a window.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import editor.video.motion.fast.slow.R

class DonationImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ImageView(context, attributeSet, defStyle) {

    private var popupStyle: Boolean = false

    init {
        readAttributes(context, attributeSet, defStyle, 0)
    }

    private fun loadImage() {
        // A true popupStyle attribute selects the popup variant of the donation drawable.
        val imageId = if (popupStyle) {
            R.drawable.img_donation_circle_popup
        } else {
            R.drawable.img_donation_circle
        }
        Glide.with(context)
            .load(imageId)
            .into(this)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleResource: Int) {
        // Views built in code without attributes keep popupStyle false and show the plain
        // drawable.
        if (attrs == null) {
            return
        }
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.DonationImage, defStyleAttr, defStyleResource
        ).apply {
            try {
                popupStyle = getBoolean(R.styleable.DonationImage_popupStyle, false)
            } finally {
                // Recycling happens in finally so the TypedArray is released even when getBoolean
                // fails.
                recycle()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadImage()
    }
}
