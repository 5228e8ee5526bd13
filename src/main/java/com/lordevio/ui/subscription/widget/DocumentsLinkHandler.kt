/*
 * Turns a clicked link index into the URL of a document bundled in the app assets and passes it to
 * the owning view's listener.
 */
package com.lordevio.ui.subscription.widget

internal class DocumentsLinkHandler(private val view: DocumentsLinksView) : (Int) -> Unit {

    override fun invoke(index: Int) {
        onLinkClicked(index)
    }

    fun onLinkClicked(index: Int) {
        // Index 0 gives the terms page, and any other index gives the privacy policy.
        val link = if (index == 0) TERMS_OF_USE else PRIVACY_POLICY
        view.onDocumentsListener?.invoke(link)
    }

    companion object {

        private const val TERMS_OF_USE = "file:///android_asset/docs/tou.html"
        private const val PRIVACY_POLICY = "file:///android_asset/docs/policy.html"
    }
}
