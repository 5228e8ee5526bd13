/*
 * Binds the required views of the collage_editor layout in one pass. bind checks each ID in a
 * fixed order and throws, naming the first view that is absent. inflate attaches the layout to a
 * given parent and binds that parent, which becomes the root returned by getRoot. Callers then
 * reach the seek bars, lists, footer and separator through the public fields.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lordevio.collage.ui.items.CollageRecyclerView;
import app.lordevio.common.bottom.BottomFooterView;
import app.lordevio.common.widget.seeker.ColorSeekView;
import app.lordevio.common.widget.seeker.CommonSeekView;

import java.util.Objects;

import editor.video.motion.fast.slow.R;

public final class CollageEditorBinding implements androidx.viewbinding.ViewBinding {
   public final ColorSeekView colorSeek;
   public final BottomFooterView bottomFooter;
   public final CollageRecyclerView recyclerOne;
   public final CollageRecyclerView recyclerTwo;
   public final CommonSeekView seekOne;
   public final CommonSeekView seekTwo;
   /**
    * Looked up as a plain View with no cast, so a view of any type with this ID satisfies the
    * binding.
    */
   public final View separator;
   private final View rootView;

   private CollageEditorBinding(View rootView, ColorSeekView colorSeek, BottomFooterView bottomFooter, CollageRecyclerView recyclerOne, CollageRecyclerView recyclerTwo, CommonSeekView seekOne, CommonSeekView seekTwo, View separator) {
      this.rootView = rootView;
      this.colorSeek = colorSeek;
      this.bottomFooter = bottomFooter;
      this.recyclerOne = recyclerOne;
      this.recyclerTwo = recyclerTwo;
      this.seekOne = seekOne;
      this.seekTwo = seekTwo;
      this.separator = separator;
   }

   /**
    * Each nested check sets id before its own lookup, so whichever lookup fails leaves its ID in
    * id for the error below, and no later views are looked up. Example: colorSeek, bottomFooter
    * and recyclerOne are found but recyclerTwo is not, so control falls out of the nesting with id
    * equal to R.id.recyclerTwo. The error then names recyclerTwo, and seekOne, seekTwo and
    * separator are never searched.
    */
   public static CollageEditorBinding bind(View view) {
      int id = R.id.colorSeek;
      ColorSeekView colorSeek = (ColorSeekView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (colorSeek != null) {
         id = R.id.bottomFooter;
         BottomFooterView bottomFooter = (BottomFooterView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
         if (bottomFooter != null) {
            id = R.id.recyclerOne;
            CollageRecyclerView recyclerOne = (CollageRecyclerView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (recyclerOne != null) {
               id = R.id.recyclerTwo;
               CollageRecyclerView recyclerTwo = (CollageRecyclerView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
               if (recyclerTwo != null) {
                  id = R.id.seekOne;
                  CommonSeekView seekOne = (CommonSeekView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                  if (seekOne != null) {
                     id = R.id.seekTwo;
                     CommonSeekView seekTwo = (CommonSeekView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                     if (seekTwo != null) {
                        id = R.id.separator;
                        View separator = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (separator != null) {
                           return new CollageEditorBinding(view, colorSeek, bottomFooter, recyclerOne, recyclerTwo, seekOne, seekTwo, separator);
                        }
                     }
                  }
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Requires a non-null parent because the layout's views are attached to it and bind then
    * searches it. The returned binding's root is that same parent.
    */
   public static CollageEditorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      inflater.inflate(R.layout.collage_editor, parent);
      return bind(parent);
   }

   @Override
   public View getRoot() {
      return this.rootView;
   }
}
