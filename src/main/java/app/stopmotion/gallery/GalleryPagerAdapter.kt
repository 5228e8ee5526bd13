/*
 * Pages through image files in a ViewPager, one Glide-loaded ImageView per page. setItems swaps
 * the displayed list, and because getItemPosition always returns POSITION_NONE, every existing
 * page is destroyed and rebuilt after each change. The page view itself is the key returned from
 * instantiateItem, and both isViewFromObject and destroyItem rely on that.
 */
package app.stopmotion.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.lordevio.core.extensions.transpose
import com.bumptech.glide.Glide
import editor.video.motion.fast.slow.R
import java.io.File

class GalleryPagerAdapter(private val context: Context, items: List<File>) : PagerAdapter() {

    private var items: List<File> = items
    private var currentItems: List<File> = items

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setItems(items: List<File>) {
        this.currentItems = items

        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = currentItems.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val file = currentItems[position]
        val path = file.path
        // transpose() times 90 gives the rotation in degrees. Sideways images (90 or 270) are
        // cropped to fill the page, while others keep the layout's scale type.
        val rotation = file.transpose() * 90

        (inflater.inflate(R.layout.fragment_stopmotion_gallery_item_for_pager, container, false) as ImageView)
            .let {
                if (rotation == 90 || rotation == 270) {
                    it.setScaleType(ImageView.ScaleType.CENTER_CROP)
                }

                Glide.with(context).load(file).into(it)

                container.addView(it, 0)

                return it
            }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
