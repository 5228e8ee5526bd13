/*
 * Pages the pack preview, creating one PackItemFragment for each page index of the given pack. The
 * page count is fixed when the adapter is constructed.
 */
package com.lordevio.ui.store.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.lordevio.ui.store.PackItemFragment

class PackPreviewAdapter(
    fm: FragmentManager,
    val pagesCount: Int,
    val packId: String,
    val bundle: Bundle?
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Each page gets the same pack id and tracker bundle, and only its position differs.
        return PackItemFragment.newInstance(position, packId, bundle)
    }

    override fun getCount(): Int = pagesCount
}
