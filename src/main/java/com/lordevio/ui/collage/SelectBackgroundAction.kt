/*
 * A callable action that opens the subscription screen, tagging it with a premium source chosen by
 * the background: collage images when it has an image, collage gradients otherwise.
 */
package com.lordevio.ui.collage

import com.lordevio.ui.collage.widget.preview.CollageBackground
import premium.PremiumSource

internal class SelectBackgroundAction(
        private val background: CollageBackground,
        private val fragment: CollageVideoFragment
) : () -> Unit {
    override fun invoke() {
        val bundle = if (background.hasImage()) PremiumSource.CollageImages.toBundle()
        else PremiumSource.CollageGradients.toBundle()
        fragment.router?.openSubscription(bundle)
    }
}
