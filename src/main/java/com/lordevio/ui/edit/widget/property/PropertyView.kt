/*
 * Shows at most one property by storing it as a single-item list in PropertiesView and setting the
 * draw image to match its kind.
 */
package com.lordevio.ui.edit.widget.property

import android.content.Context
import android.util.AttributeSet
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.StickerProperty

class PropertyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PropertiesView(context, attrs, defStyleAttr) {

    /**
     * The getter returns the first stored property. Setting null empties the list but leaves the
     * current image as it is.
     */
    var property: Property<*>?
        get() = properties.firstOrNull()
        set(value) {
            // Assigning the property that is already shown does nothing, which avoids reloading
            // the image and redrawing.
            if (!properties.isNullOrEmpty() && properties[0] == value) return
            if (value != null) {
                properties = listOf(value)
                // Filters leave the image unchanged, stickers load their asset path, and any other
                // kind clears the image.
                when (value) {
                    is FilterProperty -> Unit
                    is StickerProperty -> draw.setImage(value.sticker.assetPath)
                    else -> draw.setImage(null)
                }
            } else properties = emptyList()
            invalidate()
        }
}
