/*
 * Logs a rewarded video request for a filter item, then shows a rewarded ad whose reward runs
 * ItemSelectedCallback.
 */
package com.lordevio.ui.tools

import com.lordevio.core.items.ProductItem
import app.ads.AdManager

internal class ShowRewardedAdForItem(private val fragment: ToolsFragment, private val item: ProductItem) :
    () -> Unit {
    override fun invoke() {
        fragment.invokeIfFilter(item, TrackRewardedVideo)
        // Without an activity, only the video event is logged and no ad is shown.
        fragment.activity?.let {
            fragment.invokeIfFilter(item, TrackRewardedAds)
            AdManager.instance.showRewardedItem(it, item, ItemSelectedCallback(item, fragment))
        }
    }
}
