/*
 * A FrameLayout showing a sticker image whose transform stays in step with a StickerProperty.
 * Assigning stickerProperty pushes the stored values into the view, and each overridden setter
 * writes its new value back into the property before applying it. The pairing is fixed: pivotX
 * carries rotation, pivotY carries skew, and the view's rotation carries alpha but turns only the
 * inner image. The isVisible flag is shown as a horizontal mirror of the image, and a tap toggles
 * it.
 */
package com.lordevio.ui.tools.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lordevio.ui.edit.player.property.MoveProperty
import com.lordevio.ui.edit.player.property.StickerProperty
import editor.video.motion.fast.slow.R
import kb.OnItemClickListener
import ui.font.PropertyHolder

class StickerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle),
        OnItemClickListener, PropertyHolder {

    override fun onLongClick(view: View) {
    }

    /**
     * Flips isVisible and mirrors the image to match: true gives scaleX -1 and false gives 1.
     */
    override fun onClick(view: View) {
        val property = stickerProperty
        if (property != null) {
            property.isVisible = !property.isVisible
            if (property.isVisible) {
                findViewById<ImageView>(R.id.stickerImage).scaleX = -1f
            } else {
                findViewById<ImageView>(R.id.stickerImage).scaleX = 1f
            }
        }
    }

    /**
     * Any value that is not a StickerProperty is stored as null.
     */
    override var property: MoveProperty<*>?
        get() = stickerProperty
        set(value) { stickerProperty = value as? StickerProperty }

    /**
     * Reports "null" when there is no property, which is the name EditorView matches against
     * propertyId.
     */
    override val name: String
        get() = property?.propertyId ?: "null"


    override fun setPivotX(pivotX: Float) {
        property?.rotation = pivotX
        super.setPivotX(pivotX)
    }

    override fun setPivotY(pivotY: Float) {
        property?.skew = pivotY
        super.setPivotY(pivotY)
    }

    /**
     * super is never called, so the frame itself does not rotate; only the stickerImage child
     * turns.
     */
    override fun setRotation(rotation: Float) {
        property?.alpha = rotation
        findViewById<ImageView>(R.id.stickerImage).rotation = rotation
    }

    override fun setScaleX(scaleX: Float) {
        property?.scaleX = scaleX
        super.setScaleX(scaleX)
    }

    override fun setScaleY(scaleY: Float) {
        property?.scaleY = scaleY
        super.setScaleY(scaleY)
    }

    override fun setTranslationX(translationX: Float) {
        property?.translateX = translationX
        super.setTranslationX(translationX)
    }

    override fun setTranslationY(translationY: Float) {
        property?.translateY = translationY
        super.setTranslationY(translationY)
    }

    /**
     * The field is assigned first so the setter calls below write their values back into the new
     * property, which leaves them unchanged.
     */
    var stickerProperty: StickerProperty? = null
        set(newProperty) {
            field = newProperty
            if (newProperty != null) {
                translationX = newProperty.translateX
                translationY = newProperty.translateY
                pivotX = newProperty.rotation
                pivotY = newProperty.skew
                scaleX = newProperty.scaleX
                scaleY = newProperty.scaleY
                if (newProperty.isVisible) {
                    findViewById<ImageView>(R.id.stickerImage).scaleX = -1f
                } else {
                    findViewById<ImageView>(R.id.stickerImage).scaleX = 1f
                }
                findViewById<ImageView>(R.id.stickerImage).rotation = newProperty.alpha
                // Glide loads assetPath into the image asynchronously, so the picture can appear
                // after this setter returns.
                Glide.with(this)
                        .load(newProperty.value.assetPath)
                        .into(findViewById<ImageView>(R.id.stickerImage))
            }
            // Assigning null keeps the previous transform and image and only redraws.
            invalidate()
        }


}
