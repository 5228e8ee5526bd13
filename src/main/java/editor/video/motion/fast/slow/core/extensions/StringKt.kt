/*
 * Text helpers: HTML parsing across API levels, upper-casing in a fixed locale, and applying a
 * typeface span over one substring.
 */
package editor.video.motion.fast.slow.core.extensions

import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.res.ResourcesCompat
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.font.CustomTypefaceSpan
import java.util.Locale

fun String.toHtml(): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(this)

/**
 * The fixed locale keeps the result independent of the device's language setting.
 */
fun String.toUp() = this.toUpperCase(Locale.ENGLISH)

/**
 * Only the first occurrence of target gets the span. When target is absent, the original String is
 * returned unchanged. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the font.
 */
fun String.applyFont(target: String, font: Typeface): CharSequence {
    var result: CharSequence = this

    if (this.contains(target)) {
        val spanStr = SpannableStringBuilder(this)
        val startIndex = this.indexOf(target)
        spanStr.setSpan(CustomTypefaceSpan(font), startIndex, startIndex + target.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        result = spanStr
    }

    return result
}

fun String.applyFontBlack(target: String): CharSequence {
    // Loads the font through App.instance. The !! throws if the font cannot be resolved.
    val rob = ResourcesCompat.getFont(App.instance, R.font.roboto_black)!!
    return applyFont(target, rob)
}
