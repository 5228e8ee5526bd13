/*
 * The text counterpart of StickerView: a text view whose transform and style follow a
 * TextProperty. Assigning textProperty applies the stored transform, text, color, font and
 * alignment. The overridden setters copy each change back into the property, with the same
 * pivot-to-rotation, pivot-to-skew and rotation-to-alpha pairing. Unlike the sticker, rotation
 * here turns the whole view.
 */
package com.lordevio.ui.tools.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.edit.player.property.MoveProperty
import com.lordevio.ui.edit.player.property.TextProperty
import ui.font.PropertyHolder
import app.textbg.TextBackgroundDrawer
import app.util.setFont

class TextView(context: Context, attrs: AttributeSet?)
    : AppCompatTextView(context, attrs), PropertyHolder {

    /**
     * Any value that is not a TextProperty is stored as null.
     */
    override var property: MoveProperty<*>?
        get() = textProperty
        set(value) { textProperty = value as? TextProperty }

    /**
     * Reports "null" when there is no property, which is the name EditorView matches against
     * propertyId.
     */
    override val name: String
        get() = property?.propertyId ?: "null"


    private val renderer = TextBackgroundDrawer(context)

    override fun onDraw(canvas: Canvas) {
        // The background is drawn only while a property is set, and before super so the text sits
        // on top.
        textProperty?.let {
            renderer.draw(canvas, this@TextView, it.style)
        }
        super.onDraw(canvas)
    }

    override fun setPivotX(pivotX: Float) {
        property?.rotation = pivotX
        super.setPivotX(pivotX)
    }

    override fun setPivotY(pivotY: Float) {
        property?.skew = pivotY
        super.setPivotY(pivotY)
    }

    override fun setRotation(rotation: Float) {
        property?.alpha = rotation
        super.setRotation(rotation)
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

    var textProperty: TextProperty? = null
        set(newProperty) {
            // The field is assigned first so the transform setters below write into the new
            // property rather than the old one.
            field = newProperty
            if (newProperty != null) {
                translationX = newProperty.translateX
                translationY = newProperty.translateY
                pivotX = newProperty.rotation
                pivotY = newProperty.skew
                scaleX = newProperty.scaleX
                scaleY = newProperty.scaleY
                rotation = newProperty.alpha
                text = newProperty.text
                setTextColor(newProperty.style.contrastColor)
                setFont(newProperty.style.font)
                // Alignment codes other than 2, 3 and 4 keep whatever gravity the view already
                // had.
                when (newProperty.style.alignment) {
                    2 -> gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    3 -> gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    4 -> gravity = Gravity.CENTER
                }
            }
            // Assigning null keeps the previous text and transform and only redraws.
            invalidate()
        }


}
