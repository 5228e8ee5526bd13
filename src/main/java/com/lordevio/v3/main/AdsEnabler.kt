/*
 * Sets the open-pro flag only when the ad store reports no purchase.
 */
package com.lordevio.v3.main

import com.lordevio.ui.App

internal object AdsEnabler : () -> Unit {
  override fun invoke() {
    if (!App.adStore.isPurchased()) {
      App.subscriptionPrefs.isOpenPro = true
    }
  }
}
