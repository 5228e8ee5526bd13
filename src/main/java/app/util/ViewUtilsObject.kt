/*
 * Forwards each call to a helper in app.util, and @JvmStatic makes every member callable from Java
 * as a static method. Several names share one target: show and visible both call setVisible, and
 * hide and gone both call setGone.
 */
package app.util

import android.content.Context
import android.content.res.TypedArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * The view helpers of ViewUtils.kt under the object name their callers use (ViewUtils.show(view)).
 * Hiding uses GONE, as updateVisibility does.
 */
object ViewUtils {
    @JvmStatic fun show(view: View?) = setVisible(view)
    @JvmStatic fun visible(view: View?) = setVisible(view)
    @JvmStatic fun hide(view: View?) = setGone(view)
    @JvmStatic fun gone(view: View?) = setGone(view)
    @JvmStatic fun invisible(view: View?) = setInvisible(view)
    /**
     * Calls the top-level app.util.isVisible by its full name; unqualified, the name would resolve
     * to this member and call itself forever. dim and showKeyboard are qualified for the same
     * reason.
     */
    @JvmStatic fun isVisible(view: View?): Boolean = app.util.isVisible(view)
    @JvmStatic fun setVisible(view: View?, visible: Boolean) = updateVisibility(view, visible)
    @JvmStatic fun dim(view: View?) = app.util.dim(view)
    /**
     * disable, fadeIn, fadeOut and setImageResource do nothing for a null view because of the safe
     * calls.
     */
    @JvmStatic fun disable(view: View?) { view?.isEnabled = false }
    @JvmStatic fun fadeIn(view: View?) { view?.fadeIn() }
    @JvmStatic fun fadeOut(view: View?) { view?.fadeOut() }

    /** Fades the view out and back in once. */
    @JvmStatic fun blink(view: View?) {
        // Fades to transparent over 300 ms, then the end action fades back to opaque over 300 ms,
        // 600 ms in all; a null view skips both.
        view?.animate()?.alpha(0f)?.setDuration(300)?.withEndAction {
            view.animate().alpha(1f).setDuration(300).start()
        }?.start()
    }

    @JvmStatic fun setFont(view: TextView, font: Int) = view.setFont(font)
    @JvmStatic fun setTextColorRes(view: TextView, @ColorRes color: Int) = view.setTextColorRes(color)
    @JvmStatic fun setImageResource(view: ImageView?, @DrawableRes res: Int) { view?.setImageResource(res) }
    @JvmStatic fun loadImage(view: ImageView, url: Any) = view.loadImage(url)
    @JvmStatic fun showKeyboard(view: View?) = app.util.showKeyboard(view)
    @JvmStatic fun setLinks(view: TextView, text: String, links: List<String>, callback: (Int) -> Unit) =
        view.setClickableLinks(text, links, callback)
    @JvmStatic fun getColorArray(array: TypedArray, context: Context, index: Int, default: IntArray): IntArray =
        array.resolveColorArray(context, index, default)
}
