/*
 * Opens the store with a prepared bundle; PackPurchasedHandler passes it to runAfterAd.
 */
package com.lordevio.ui.tools

import android.os.Bundle

internal class OpenPackStore(private val fragment: ToolsFragment, private val bundle: Bundle) : () -> Unit {
    override fun invoke() {
        fragment.screenTracker?.openStore(bundle)
    }
}
