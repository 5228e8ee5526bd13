/*
 * Holds nullable references to the gallery's toolbar, tabs, pager, bottom sheet and background
 * view so they can be passed around together.
 */
package gallery

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.lordevio.ui.common.widget.tabs.TabsView
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.gallery.bottom.BaseGalleryBottomSheet

class GalleryBinding(
    val toolbar: LazyToolbar?,
    val tabs: TabsView?,
    val pager: ViewPager2?,
    val bottomSheet: BaseGalleryBottomSheet?,
    val background: View?
)
