package app.editor.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object ColorResolver {

    fun resolveColorStateList(
        context: Context,
        attributes: TypedArray,
        index: Int
    ): ColorStateList? {
        // A resource reference is loaded through AppCompatResources. A literal color (resource
        // id 0), or a null from the loader, falls back to the TypedArray's own value.
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                AppCompatResources.getColorStateList(context, resourceId)?.let {
                    return it
                }
            }
        }
        
        return attributes.getColorStateList(index)
    }

    fun resolveDrawable(
        context: Context,
        attributes: TypedArray,
        index: Int
    ): Drawable? {
        // There is no literal fallback: a missing attribute, a non-resource value or a null from
        // the loader all give null.
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                AppCompatResources.getDrawable(context, resourceId)?.let {
                    return it
                }
            }
        }

        return null
    }
}
