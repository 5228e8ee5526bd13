/*
 * A ViewPager adapter that shows full-size images, one ImageView page per file, loaded with Glide.
 * Setting images calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the
 * pager then discards and recreates every page instead of keeping existing ones.
 */
package com.lordevio.ui.stopmo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.lordevio.core.extensions.Media

import editor.video.motion.fast.slow.R

import java.io.File

class StopMotionFullsAdapter(val context: Context, list: List<File>) : PagerAdapter() {
    var list: List<File> = list
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var images: List<File> = list
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun isViewFromObject(view: View, objeto: Any): Boolean {
        // instantiateItem returns the page view itself as its key, so a page matches its key only
        // when they are the same view.
        return view == objeto
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, objeto: Any) {
        container.removeView(objeto as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = images[position]
        // A rotation of 90 or 270 switches to center crop. Any other value keeps the scale type
        // from the layout.
        val rotation = Media.getOrientation(item.path)
        val view = inflater.inflate(R.layout.fragment_stopmotion_gallery_item_for_pager, container, false) as ImageView
        if (rotation == 90 || rotation == 270)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context)
            .load(item)
            .into(view)
        // Index 0 puts the new page first among the container's children.
        container.addView(view, 0)
        return view
    }

    override fun getItemPosition(obj: Any): Int {
        // Every existing page is reported as gone, so any data change rebuilds all of them.
        return POSITION_NONE
    }

}
