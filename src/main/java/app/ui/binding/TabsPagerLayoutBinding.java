/*
 * Binds a block holding a toolbar, tabs, a ViewPager2 and a background LinearLayout inside a
 * ConstraintLayout. It offers only bind, which takes a view already in the tree; the gallery
 * bindings in this package find that view under id main and pass it here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lordevio.ui.common.widget.tabs.TabsView;
import com.lordevio.ui.common.widget.toolbar.LazyToolbar;

import editor.video.motion.fast.slow.R;

public final class TabsPagerLayoutBinding implements ViewBinding {


    private final ConstraintLayout rootView;

    public final LinearLayout background;

    public final ViewPager2 pager;

    public final TabsView tabs;

    public final LazyToolbar toolbar;

    /**
     * root duplicates rootView: bind passes the same ConstraintLayout for both, and only rootView
     * is kept.
     */
    private TabsPagerLayoutBinding(final ConstraintLayout rootView, final LinearLayout background,
                                   final ConstraintLayout root, final ViewPager2 pager, final TabsView tabs,
                                   final LazyToolbar toolbar) {
        this.rootView = rootView;
        this.background = background;
        this.pager = pager;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }


    @NonNull
    public static TabsPagerLayoutBinding bind(@NonNull final View rootView) {
        int id;

        id = R.id.background;
        final LinearLayout background = ViewBindings.findChildViewById(rootView, id);
        if (background != null) {
            // The cast runs after the background is found, so a root that is not a
            // ConstraintLayout throws ClassCastException rather than a missing-view error.
            final ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.pager;
            final ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager != null) {

                id = R.id.tabs;
                final TabsView tabs = ViewBindings.findChildViewById(rootView, id);
                if (tabs != null) {

                    // R.id.toolbar is looked up only beneath this block's rootView, even though
                    // other screens also use the toolbar id.
                    id = R.id.toolbar;
                    final LazyToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {

                        return new TabsPagerLayoutBinding(root, background, root, pager,
                                tabs, toolbar
                        );
                    }

                }

            }

        }

        // id names the first of background, pager, tabs or toolbar that returned null, and the
        // exception then propagates out of the calling gallery binding's bind.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
