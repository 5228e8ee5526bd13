package com.lordevio.v3.store

import com.lordevio.ui.main.MainBaseFragment

abstract class PackFragment<T> : MainBaseFragment() {

    fun packId(): Int {
        // Missing arguments or a missing "pack" key both yield 0.
        return arguments?.getInt("pack") ?: 0
    }

    companion object

}
