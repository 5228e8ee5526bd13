/*
 * Provides string helpers: HTML parsing by API level, English-locale case conversion, font and
 * color spans, and name suffixes. Span helpers use App.context() for resources.
 */
package com.lordevio.core.extensions

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.lordevio.core.utils.Flavor
import com.lordevio.ui.App
import app.span.CustomTypefaceSpan
import java.util.Locale

fun String.toHtml(): Spanned =
        if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(this)

fun String.toUp(): String = uppercase(Locale.ENGLISH)

fun String.toLow(): String = lowercase(Locale.ENGLISH)

/**
 * Only the first occurrence of target is styled. If the font cannot be loaded, the receiver comes
 * back unchanged.
 */
fun CharSequence.applyFont(target: CharSequence, @FontRes fontRes: Int): CharSequence {
    if (!contains(target)) return this
    val typeFace = try {
        ResourcesCompat.getFont(App.context(), fontRes)
    } catch (e: Exception) {
        null
    }
    typeFace?.run {
        // An existing SpannableString is reused, so the span is added to the caller's object;
        // other CharSequences are copied.
        val css = if (this@applyFont is SpannableString) this@applyFont else SpannableString(this@applyFont)
        val start = this@applyFont.indexOf(target.toString())
        css.setSpan(CustomTypefaceSpan(this), start, start + target.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return css
    }
    return this
}

fun CharSequence.applyColor(target: CharSequence, @ColorRes colorRes: Int): CharSequence {
    // A blank target is skipped, which also avoids styling an empty range.
    if (target.isNotBlank() && contains(target)) {
        val css = if (this is SpannableString) this else SpannableString(this)
        val start = css.indexOf(target.toString())
        val color = ContextCompat.getColor(App.context(), colorRes)
        css.setSpan(ForegroundColorSpan(color), start, start + target.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return css
    }
    return this
}

fun String.spaceSafety() = replace(" ", " ")

//Спрятать файл
fun String.toHide() = ".$this"

/**
 * Appends "Test" only while Flavor.isRunningTest is set.
 */
fun String.toTest() = if (Flavor.isRunningTest) this + "Test" else this
