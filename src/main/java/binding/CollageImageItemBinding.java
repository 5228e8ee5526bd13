/*
 * Binds two required image views from the collage_image_item layout, checking them in order and
 * throwing with the name of the first one missing. inflate attaches the layout to a given parent
 * and binds that parent, which becomes the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.lordevio.collage.ui.widget.CollageImageView;

import java.util.Objects;

import editor.video.motion.fast.slow.R;

public final class CollageImageItemBinding implements androidx.viewbinding.ViewBinding {
   public final ImageView image;
   public final CollageImageView collageImage;
   private final View rootView;

   private CollageImageItemBinding(View rootView, ImageView image, CollageImageView collageImage) {
      this.rootView = rootView;
      this.image = image;
      this.collageImage = collageImage;
   }

   /**
    * If image is missing, collageImage is never looked up and the error names image. If only
    * collageImage is missing, id has already moved on to it, so the error names collageImage.
    */
   public static CollageImageItemBinding bind(View view) {
      int id = R.id.image;
      ImageView image = (ImageView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (image != null) {
         id = R.id.collageImage;
         CollageImageView collageImage = (CollageImageView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
         if (collageImage != null) {
            return new CollageImageItemBinding(view, image, collageImage);
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static CollageImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      inflater.inflate(R.layout.collage_image_item, parent);
      return bind(parent);
   }

   @Override
   public View getRoot() {
      return this.rootView;
   }
}
