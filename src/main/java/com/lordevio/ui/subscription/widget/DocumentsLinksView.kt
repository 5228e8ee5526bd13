/*
 * Builds its text once at construction from five terms strings, a blank line and two link labels
 * joined by " | ". ViewUtils.setLinks then makes the labels clickable, and DocumentsLinkHandler
 * reports the chosen document URL through onDocumentsListener.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import editor.video.motion.fast.slow.R
import app.util.ViewUtils

class DocumentsLinksView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    /**
     * Set after construction. While it is null, clicks on the links do nothing.
     */
    var onDocumentsListener: ((String) -> Unit)? = null

    init {
        val terms =
            listOf(
                context.getString(R.string.subscription_terms_1),
                context.getString(R.string.subscription_terms_2),
                context.getString(R.string.subscription_terms_3),
                context.getString(R.string.subscription_terms_4),
                context.getString(R.string.subscription_terms_5)
            )
        val links =
            listOf(
                context.getString(R.string.terms_of_use_premium),
                context.getString(R.string.privacy_policy_premium)
            )
        val builder = StringBuilder()
        // Terms that carry their own period are joined on one line, others one per line
        val separator = if (terms[0].run { endsWith(".") || startsWith(".") }) " " else "\n"
        builder.append(terms.joinToString(separator))
        // Two newlines leave a blank line between the terms and the links.
        builder.append("\n")
        builder.append("\n")
        builder.append(links.joinToString(" | "))
        // Terms of use comes first in links, and the handler treats index 0 as terms.
        ViewUtils.setLinks(this, builder.toString(), links, DocumentsLinkHandler(this))
    }
}
