/*
 * Adds Kotlin extension helpers for Android views, text views, menu items and fragments:
 * visibility toggles with and without alpha fades, dim-and-block disabling, keyboard control,
 * snackbars, tinting and fonts, a rounded shadowed background drawable, PNG capture of a view,
 * Glide image loading and clickable text ranges. Many receivers are nullable, and those helpers do
 * nothing on null. saveScreenShot uses drawingRect and computeDrawingRect to place a view inside a
 * bounding view's frame in screen coordinates. The helpers keep no state of their own.
 */
package com.lordevio.core.extensions

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.lordevio.core.storage.Directory
import com.lordevio.ui.base.extensions.dp
import com.google.android.material.snackbar.Snackbar

import editor.video.motion.fast.slow.R

import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

fun View?.showSnackBar(
    message: String,
    action: String? = null,
    listener: View.OnClickListener? = null,
    duration: Int = Snackbar.LENGTH_SHORT
) {
    // Snackbar.make needs a real view to find a parent, so a null receiver shows nothing.
    if (this != null) {
        val snackbar = Snackbar.make(this, message, duration)
        if (action != null) {
            snackbar.setAction(action, listener)
        }
        snackbar.show()
    }
}

fun Fragment?.showSnackBar(
    message: String,
    action: String? = null,
    listener: View.OnClickListener? = null,
    duration: Int = Snackbar.LENGTH_SHORT
) {
    // A fragment whose view is not created yet, or already destroyed, gives a null view, so
    // nothing is shown.
    this?.view?.showSnackBar(message, action, listener, duration)
}

fun TextView.setDrawableColor(color: Int) {
    // SRC_IN keeps each compound drawable's shape and replaces its colours; empty slots are null
    // and skipped.
    compoundDrawables.filterNotNull().forEach { it.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)) }
}

fun TextView.setResourceColor(@ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

fun TextView.setResourceFont(@FontRes font: Int) {
    typeface = ResourcesCompat.getFont(context, font)
}

fun TextView?.setShadow() {
    if (this != null) {
        // A 4dp blur with zero x and y offset gives an even glow around the glyphs.
        setShadowLayer(4f.dp, 0f, 0f, ContextCompat.getColor(context, R.color.store_text_shadow))
    }
}

fun View?.show(isVisible: Boolean) {
    // Visibility is only written when it would change; hiding uses GONE, which frees layout space,
    // while showHide uses INVISIBLE and keeps it.
    if (isVisible) {
        if (!isVisible()) show()
    } else {
        // On a null receiver this?.visibility is null, not GONE, so gone() runs and does nothing.
        if (this?.visibility != View.GONE) gone()
    }
}

fun View?.showHide(isVisible: Boolean) {
    if (isVisible) show() else hide()
}

fun View?.disable() {
    // Only alpha and clickability change; isEnabled is left untouched.
    this?.alpha = 0.2f
    this?.isClickable = false
}

fun View?.enable() {
    this?.alpha = 1.0f
    this?.isClickable = true
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}


fun View.goneAnimate(duration: Long = 300) {
    // The view becomes GONE only when the fade ends; a cancelled fade leaves it in layout at
    // whatever alpha it reached.
    animate().setDuration(duration).alpha(0f).setListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            gone()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }).start()
}

fun View.hideAnimate(duration: Long = 300) {
    // Visibility is left as is, so the transparent view still takes its layout space.
    animate().setDuration(duration).alpha(0f).start()
}

fun View.showAnimate(duration: Long = 300) {
    // A GONE view is made transparent and VISIBLE first so the fade starts at 0; an INVISIBLE view
    // at alpha 1 animates from 1 to 1 and only becomes visible in onAnimationEnd, after the
    // duration.
    if (visibility == View.GONE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().setDuration(duration).alpha(1f).setListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            show()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }).start()
}

fun View?.hide() {
    this?.visibility = View.INVISIBLE
}

/**
 * Only VISIBLE counts; INVISIBLE, GONE and a null receiver all give false.
 */
fun View?.isVisible() = this != null && visibility == View.VISIBLE

fun View?.hideKeyboard() {
    if (this != null && context != null) {
        try {
            // Errors are printed and swallowed, so callers never see a failure.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

fun View?.showKeyboard() {
    if (this != null && context != null) {
        try {
            // Focus is requested first so the input method has a focused view to attach to.
            requestFocus()
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // showSoftInput leaves the keyboard open if it is already shown.
            inputManager.showSoftInput(this, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun MenuItem?.show() {
    this?.isVisible = true
}

fun MenuItem?.show(isVisible: Boolean) {
    this?.isVisible = isVisible
}

fun MenuItem?.hide() {
    this?.isVisible = false
}

fun View.margins(): ViewGroup.MarginLayoutParams {
    // Precondition: layoutParams must be a MarginLayoutParams, otherwise the cast throws.
    return layoutParams as ViewGroup.MarginLayoutParams
}

inline fun CheckBox.onCheckedChanged(crossinline function: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener { buttonView, isChecked -> function(buttonView, isChecked) }

inline fun View.onClick(crossinline function: () -> Unit) =
    setOnClickListener { function() }


// Padding and vertical shadow offset depend on where the shadow should fall.
fun View.backgroundWithShadow(
    backgroundColor: Int,
    cornerRadius: Float,
    shadowColor: Int,
    elevation: Int,
    shadowGravity: Int
): Drawable {
    // Eight values, an x and y radius for each corner, all equal here.
    val cornerRadii = floatArrayOf(
        cornerRadius, cornerRadius, cornerRadius, cornerRadius,
        cornerRadius, cornerRadius, cornerRadius, cornerRadius
    )
    val paint = Paint()
    paint.style = Paint.Style.FILL
    paint.setShadowLayer(cornerRadius, 0f, 0f, Color.TRANSPARENT)
    val rect = Rect()
    var offset = 0
    // Each side gets padding equal to elevation, and the side the shadow falls toward gets twice
    // that.
    rect.left = elevation
    rect.right = elevation
    when (shadowGravity) {
        Gravity.TOP -> {
            rect.top = elevation * 2
            rect.bottom = elevation
            // With elevation 12, TOP gives padding top 24, bottom 12 and offset -4; BOTTOM gives
            // top 12, bottom 24 and offset 4, using integer division.
            offset = elevation * -1 / 3
        }
        Gravity.BOTTOM -> {
            rect.top = elevation
            rect.bottom = elevation * 2
            offset = elevation / 3
        }
        Gravity.CENTER -> {
            rect.top = elevation
            rect.bottom = elevation
        }
        else -> {
            rect.top = elevation
            rect.bottom = elevation * 2
            offset = elevation / 3
        }
    }
    val shapeDrawable = ShapeDrawable()
    shapeDrawable.setPadding(rect)
    shapeDrawable.paint.color = backgroundColor
    // The shadow blur is a third of the corner radius, shifted vertically by the gravity offset.
    shapeDrawable.paint.setShadowLayer(cornerRadius / 3, 0f, offset.toFloat(), shadowColor)
    // Paint shadow layers on shapes are only drawn by software rendering on many API levels, so
    // the view is switched to a software layer.
    setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.paint)
    shapeDrawable.shape = RoundRectShape(cornerRadii, null, null)
    val drawable = LayerDrawable(arrayOf<Drawable>(shapeDrawable))
    val inset = elevation / 2
    // The shape is inset by half the elevation on every side, e.g. 6px for elevation 12.
    drawable.setLayerInset(0, inset, inset, inset, inset)
    return drawable
}

@Throws(IOException::class)
fun View.saveScreenShot(boundView: View?): Uri? {
    // The bitmap takes the bound view's size if given, else this view's own; a zero width or
    // height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(
        boundView?.width ?: width, boundView?.height ?: height, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // With a bound view, the view is drawn relative to the bounding view's on-screen position.
    if (boundView == null) {
        draw(canvas)
    } else {
        val drawingRect = drawingRect()
        val drawingRect2 = boundView.drawingRect()
        val top = (drawingRect.top - drawingRect2.top).toFloat()
        // Example: this view at screen (100, 300) and the bound view at (40, 200) shift drawing by
        // (60, 100); anything outside the bitmap is clipped.
        val left = (drawingRect.left - drawingRect2.left).toFloat()
        // restoreToCount in finally keeps the canvas transform balanced even if draw throws.
        val position = canvas.save()
        canvas.translate(left, top)
        try {
            draw(canvas)
        } finally {
            canvas.restoreToCount(position)
        }
    }
    var outputStream: OutputStream? = null
    return try {
        // Failures while writing are printed and give a null Uri; the declared IOException can
        // still come from flush or close.
        val file = Directory.Text.imageFile()
        outputStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        Uri.fromFile(file)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        outputStream?.flush()
        outputStream?.close()
        // The bitmap is recycled on every path, so only the written file remains.
        bitmap.recycle()
    }
}


fun ImageView.setImage(obj: Any) {
    // Glide binds the request to the context's lifecycle; obj may be any model Glide accepts, such
    // as a URL string, Uri or File.
    Glide.with(context).load(obj).into(this)
}

fun View.drawingRect(): Rect {
    return Rect().also {
        computeDrawingRect(it, intArrayOf(0, 0))
    }
}

fun View?.computeDrawingRect(outRect: Rect, location: IntArray) {
    if (this != null) {
        // The drawing rect is in the view's own coordinates; offsetting by the on-screen location
        // turns it into screen coordinates.
        getDrawingRect(outRect)
        getLocationOnScreen(location)
        outRect.offset(location[0], location[1])
    }
}

fun TextView.setLinks(text: String, links: List<String>, callback: (position: Int) -> Unit) {
    this.text = text
    val spannableString = SpannableString(text)
    // The callback receives the link's index in the list, not its position in the text.
    links.forEachIndexed { index, link ->
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Resetting the selection to 0 clears the highlight LinkMovementMethod leaves
                // after a tap.
                Selection.setSelection((textView as TextView).text as Spannable, 0)
                textView.invalidate()
                callback(index)
            }
        }
        // Only the first occurrence of each link string becomes clickable.
        val startIndexOfLink = text.indexOf(link)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink,
            startIndexOfLink + link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // ClickableSpan taps only reach onClick with LinkMovementMethod; the spannable copy then
    // replaces the plain text set earlier.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}
