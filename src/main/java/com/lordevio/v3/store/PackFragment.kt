package com.lordevio.v3.store

import com.lordevio.ui.main.MainBaseFragment

abstract class PackFragment<T> : MainBaseFragment() {

    fun packId(): Int {
        // Missing arguments or a missing "pack" key both yield 0.
        return arguments?.getInt("pack") ?: 0
    }

    abstract val pack: T

    val packId: Int get() = packId()

    // A purchase change reaches a pack screen as both: a pack may have been bought, and premium
    // may have changed.
    open fun onPurchasesUpdated() {}

    open fun onPremiumStatusChanged() {}

    override fun onPurchasesChanged() {
        super.onPurchasesChanged()
        onPurchasesUpdated()
        onPremiumStatusChanged()
    }

    companion object

}
