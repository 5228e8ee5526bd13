/*
 * Kotlin helpers for Android views: visibility toggles, fade animations, on-screen bounds,
 * clickable text spans, color and font lookups, keyboard and snackbar display, and Glide image
 * loading. Most helpers accept a nullable view or fragment and do nothing when given null. The
 * visibility helpers build on one another, and the fade animations finish by calling setVisible
 * and setGone.
 */
package app.util

import android.animation.Animator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Property
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import androidx.core.content.res.ResourcesCompat

/**
 * Width 200 with 16 px of padding on each side gives 168.
 */
val View.contentWidth get() = width - paddingLeft - paddingRight

// Makes each target substring of the text clickable; the callback receives the target's index.
fun TextView.setClickableLinks(text: String, targets: List<String>, callback: (Int) -> Unit) {
    setText(text)

    val spannableString = SpannableString(text)

    // The callback receives each target's position in the list, not its offset in the text.
    targets.forEachIndexed { index, target ->
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // This collapses the selection to offset 0, which clears the highlight
                // LinkMovementMethod leaves on the tapped span.
                Selection.setSelection((widget as TextView).text as Spannable, 0)
                widget.invalidate()
                callback(index)
            }
        }

        // Only the first occurrence is marked; a target missing from the text gives -1, and
        // setSpan rejects that start with an exception.
        val targetStartIndex = text.indexOf(target)
        val targetEndIndex = targetStartIndex + target.length

        spannableString.setSpan(
            clickableSpan,
            targetStartIndex,
            targetEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // Without LinkMovementMethod, taps never reach the ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
    // The SPANNABLE buffer type keeps the text Spannable, so the cast in onClick succeeds.
    setText(spannableString, TextView.BufferType.SPANNABLE)
}

fun hideMenuItem(item: MenuItem?) {
    item?.let {
        it.isVisible = false
    }
}

fun showMenuItem(item: MenuItem?) {
    item?.let {
        it.isVisible = true
    }
}

fun dim(view: View?) {
    view?.alpha = 0.2f
    view?.isClickable = false
}

fun undim(view: View?) {
    view?.alpha = 1f
    view?.isClickable = true
}

val View.screenRect: Rect get() {
    val rect = Rect()
    val loc = IntArray(2)

    getRectOnScreen(this, rect, loc)

    return rect
}

/**
 * The drawing rect is in local coordinates and is shifted by the screen location. A 50×20 view at
 * screen (30,100) gives (30,100,80,120), assuming no scroll. For a null view, outRect is left as
 * passed in.
 */
fun getRectOnScreen(view: View?, outRect: Rect, tmpLoc: IntArray) {
    if (view == null) return 
    view.getDrawingRect(outRect)
    view.getLocationOnScreen(tmpLoc)
    outRect.offset(tmpLoc[0], tmpLoc[1])
}

fun isVisible(view: View?): Boolean {
    return view != null && view.visibility == View.VISIBLE
}

fun setInvisible(view: View?) {
    view?.visibility = View.INVISIBLE
}

fun setGone(view: View?) {
    view?.visibility = View.GONE
}

fun setVisible(view: View?) {
    view?.visibility = View.VISIBLE
}

fun setVisibleOrInvisible(view: View?, visible: Boolean) {
    if (visible) setVisible(view)
    else setInvisible(view)
}

/**
 * Hiding uses GONE, which frees layout space, unlike setVisibleOrInvisible. An INVISIBLE view
 * counts as not visible, so hiding leaves it INVISIBLE.
 */
fun updateVisibility(view: View?, visible: Boolean) {
    if (visible) {
        if (!isVisible(view)) setVisible(view)
    } else {
        if (isVisible(view)) setGone(view)
    }
}

/**
 * Intended for animators: get reads the measured height, and set writes the height in the layout
 * params.
 */
val heightProperty: Property<View, Int> = object : Property<View, Int>(Int::class.java, "height") {
    override fun get(view: View): Int {
        return view.measuredHeight
    }

    override fun set(view: View, height: Int) {
        view.layoutParams.height = height
        // Reassigning the layout params triggers a new layout pass.
        view.layoutParams = view.layoutParams
    }
}

fun TextView.setTextColorRes(@ColorRes color: Int) {
    this.setTextColor(ContextCompat.getColor(context, color))
}

fun View.fadeIn(duration: Long = 300) {
    // Only a GONE view restarts from alpha 0; any other view fades from its current alpha.
    if (this.visibility == View.GONE) {
        this.alpha = 0f
        this.visibility = View.VISIBLE
    }
    // A view has one animator with one listener, so a fadeOut started during this fade replaces
    // this end callback.
    this.animate()
        .setDuration(duration)
        .alpha(1f)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                setVisible(this@fadeIn)
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        .start()
}

/**
 * Ends GONE at alpha 0, which fadeIn handles by showing the view and fading it back to 1.
 */
fun View.fadeOut(duration: Long = 300) {
    this.animate()
        .setDuration(duration)
        .alpha(0f)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                setGone(this@fadeOut)
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        .start()
}

// Reads a referenced array resource as colors, or returns the default when the attribute is not set.
fun TypedArray.resolveColorArray(context: Context, index: Int, default: IntArray): IntArray {
    // -1 marks an unset attribute, which returns the default array.
    val resourceId = getResourceId(index, -1)
    if (resourceId == -1) return default

    val typedArray = context.resources.obtainTypedArray(resourceId)
    val colors = IntArray(typedArray.length())

    // This index shadows the parameter; entries that are not colors become 0.
    repeat(typedArray.length()) { index ->
        colors[index] = typedArray.getColor(index, 0)
    }

    // Recycled only after every color has been read, since reads must happen first.
    typedArray.recycle()
    return colors
}

fun TextView.setFont(font: Int) {
    typeface = ResourcesCompat.getFont(context, font)
}

fun showKeyboard(view: View?) {
    if (view == null || view.context == null) return

    try {
        view.requestFocus()
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This toggles the soft keyboard rather than only showing it; any exception is printed and
        // swallowed.
        inputMethodManager.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun showSnackbar(
    view: View?,
    message: String,
    action: String?,
    listener: View.OnClickListener?,
    duration: Int
) {
    if (view == null) return

    val snackbar = Snackbar.make(view, message, duration)

    // The action button appears only when action text is given; the listener may still be null.
    if (action != null) snackbar.setAction(action, listener)
    snackbar.show()
}

fun showSnackbarForFragment(
    fragment: Fragment?,
    message: String,
    action: String? = null,
    listener: View.OnClickListener? = null,
    duration: Int =
        Snackbar.LENGTH_SHORT
) {
    if (fragment == null) return

    // A fragment with no view, before its view is created or after it is destroyed, shows nothing.
    val view = fragment.view ?: return

    showSnackbar(view, message, action, listener, duration)
}

fun View.setOnClickAction(onClick: () -> Unit) {
    setOnClickListener { onClick() }
}

fun ImageView.loadImage(url: Any) {
    // Any model type Glide accepts, such as a String, Uri or File, can be passed.
    Glide.with(context).load(url).into(this)
}
