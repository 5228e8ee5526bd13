/*
 * Binds the one required background view of the collage_background layout and fails with that
 * view's resource name when it is absent. inflate attaches the layout to the given parent and
 * binds against the parent, which then serves as the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lordevio.collage.ui.widget.CollageBackgroundView;

import java.util.Objects;

import editor.video.motion.fast.slow.R;

public final class CollageBackgroundBinding implements androidx.viewbinding.ViewBinding {
   public final CollageBackgroundView background;
   private final View rootView;

   private CollageBackgroundBinding(View rootView, CollageBackgroundView background) {
      this.rootView = rootView;
      this.background = background;
   }

   public static CollageBackgroundBinding bind(View view) {
      int id = R.id.background;
      CollageBackgroundView background = (CollageBackgroundView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (background != null) {
         return new CollageBackgroundBinding(view, background);
      } else {
         String resourceName = view.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
   }

   /**
    * The inflated children are added to parent rather than returned as a separate root, so bind
    * searches parent and getRoot later returns parent itself.
    */
   public static CollageBackgroundBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      inflater.inflate(R.layout.collage_background, parent);
      return bind(parent);
   }

   @Override
   public View getRoot() {
      return this.rootView;
   }
}
