/*
 * Exposes a store pack fragment's arguments as getters, substituting an empty string or
 * Filter.NONE when an argument is missing.
 */
package com.lordevio.ui.store

import android.os.Bundle

import com.lordevio.core.items.Filter
import com.lordevio.ui.main.MainBaseFragment

abstract class BasePackFragment: MainBaseFragment(){
    val packId: String get() = arguments?.getString(KEY_PACK_ID) ?: ""
    val itemKey: String get() = arguments?.getString(KEY_ITEM_KEY) ?: ""
    val filter: Filter get() = Filter.getFilter(trackerBundle) ?: Filter.NONE
    /**
     * PackActivity and PackItemFragment write the tracker bundle under this same key.
     */
    val trackerBundle: Bundle? get() = arguments?.getBundle("tracker_data")

    companion object {
        const val KEY_PACK_ID: String = "store_pack_id"
        const val KEY_ITEM_KEY: String = "key_item_key"
    }
}
