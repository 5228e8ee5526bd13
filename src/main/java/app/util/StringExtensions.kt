/*
 * Offers string helpers that add a color or font span to the first match of a substring. Others
 * parse HTML, change case with English rules and append flavor suffixes.
 */
package app.util

import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.lordevio.ui.App
import app.editor.util.AppFlavor
import androidx.core.content.res.ResourcesCompat
import app.span.CustomTypefaceSpan
import java.util.Locale

/**
 * Colors only the first occurrence; "Hello world" with target "world" spans indices 6 to 11.
 */
fun CharSequence.highlightText(target: CharSequence, color: Int): CharSequence {
    if (target.isBlank() || this.contains(target).not()) return this
    // A receiver that is already a SpannableString gets the span directly, so the caller's object
    // changes.
    val sp = if (this is SpannableString) this else SpannableString(this)

    val offset = this.indexOf(target.toString())
    val colorHighlight = ContextCompat.getColor(App.getInstance(), color)
    val length = offset + target.length

    sp.setSpan(ForegroundColorSpan(colorHighlight), offset, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

    return sp
}

fun CharSequence.applyCustomFont(target: CharSequence, fontId: Int): CharSequence {
    if (this.contains(target).not()) return this
    // If the font can't be loaded, the receiver is returned unchanged.
    val typeFace = try {
        ResourcesCompat.getFont(App.getInstance(), fontId)
    } catch (e: Exception) {
        null
    } ?: return this
    val sp = if (this is SpannableString) this else SpannableString(this)

    val offset = this.indexOf(target.toString())
    val length = offset + target.length

    sp.setSpan(CustomTypefaceSpan(typeFace), offset, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

    return sp
}

fun String.replaceSpaces(): String {
    return replace(" ", " ")
}

fun String.prefixWithDot() = ".$this"

fun String.fromHtml(): Spanned {
    // Uses FROM_HTML_MODE_LEGACY from API 24, and the older one-argument call on earlier versions.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

/**
 * Locale.ENGLISH keeps case mapping stable on devices with locales such as Turkish, whose i rules
 * differ.
 */
fun String.toEnglishLowerCase(): String = lowercase(Locale.ENGLISH)

fun String.toEnglishUpperCase(): String =  uppercase(Locale.ENGLISH)

fun String.appendTestSuffix(): String {
    return if (AppFlavor.isTest()) this + "Test" else this
}

/**
 * An analytics event name from an enum name: "SlowFast" becomes "slow fast".
 */
fun formatEventName(name: String): String =
    name.replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), " ").toEnglishLowerCase()
