/*
 * Binds the collage editor screen, whose root is a CoordinatorLayout. There is no inflate helper
 * here, so callers inflate the layout elsewhere and pass its root to bind. bind looks up every
 * required child in a fixed order and throws with the resource name of the first one missing.
 * During the same pass it wraps the toolbar container in its own FrameLayoutBinding, so the nested
 * binding exists as soon as this one does.
 */
package binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.lordevio.collage.ui.CollageEditBottomSheet;
import app.lordevio.collage.ui.toolbar.CollageToolbar;
import app.lordevio.collage.ui.widget.CollageView;

import com.google.android.material.button.MaterialButton;

import editor.video.motion.fast.slow.R;

public final class CollageEditorScreenBinding implements androidx.viewbinding.ViewBinding {
   public final AppCompatTextView label;
   public final AppCompatTextView subtitleText;
   public final AppCompatTextView hintText;
   public final CollageView collageView;
   public final MaterialButton confirmButton;
   public final CollageEditBottomSheet editSheet;
   /**
    * Nested binding over the toolbar container. Its frame and root are the same FrameLayout.
    */
   public final FrameLayoutBinding toolbarContainer;
   public final CollageToolbar toolbar;
   /**
    * Typed as CoordinatorLayout, so getRoot gives callers that layout type without a cast.
    */
   private final CoordinatorLayout rootView;

   private CollageEditorScreenBinding(CoordinatorLayout rootView, AppCompatTextView label, Flow flow, AppCompatTextView subtitleText, AppCompatTextView hintText, CollageView collageView, MaterialButton materialButton, MaterialButton confirmButton, CollageEditBottomSheet editSheet, ConstraintLayout constraintLayout, FrameLayoutBinding toolbarContainer, CollageToolbar toolbar) {
      this.rootView = rootView;
      this.label = label;
      this.subtitleText = subtitleText;
      this.hintText = hintText;
      this.collageView = collageView;
      this.confirmButton = confirmButton;
      this.editSheet = editSheet;
      this.toolbarContainer = toolbarContainer;
      this.toolbar = toolbar;
   }

   /**
    * The view passed in must itself be a CoordinatorLayout, since it is cast on success. A
    * different root type fails with ClassCastException only after every child lookup has
    * succeeded. The order of lookups decides which ID is reported when several are missing: the
    * earliest one in this chain wins.
    */
   public static CollageEditorScreenBinding bind(View view) {
      int id = R.id.label;
      AppCompatTextView label = (AppCompatTextView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label != null) {
         id = R.id.flow;
         Flow flow = (Flow)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
         if (flow != null) {
            id = R.id.subtitleText;
            AppCompatTextView subtitleText = (AppCompatTextView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
               id = R.id.hintText;
               AppCompatTextView hintText = (AppCompatTextView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
               if (hintText != null) {
                  id = R.id.collageView;
                  CollageView collageView = (CollageView)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                  if (collageView != null) {
                     id = R.id.materialButton;
                     MaterialButton materialButton = (MaterialButton)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                     if (materialButton != null) {
                        id = R.id.confirmButton;
                        MaterialButton confirmButton = (MaterialButton)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (confirmButton != null) {
                           id = R.id.editSheet;
                           CollageEditBottomSheet editSheet = (CollageEditBottomSheet)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                           if (editSheet != null) {
                              id = R.id.constraintLayout;
                              ConstraintLayout constraintLayout = (ConstraintLayout)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                              if (constraintLayout != null) {
                                 id = R.id.toolbarContainer;
                                 // Fetched as a plain View and then handed to
                                 // FrameLayoutBinding.bind, which casts it to FrameLayout. A view
                                 // with this ID of another type therefore throws
                                 // ClassCastException there, before the toolbar is looked up.
                                 View toolbarContainerView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                 if (toolbarContainerView != null) {
                                    FrameLayoutBinding toolbarContainer = FrameLayoutBinding.bind(toolbarContainerView);
                                    id = R.id.toolbar;
                                    CollageToolbar toolbar = (CollageToolbar)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (toolbar != null) {
                                       return new CollageEditorScreenBinding((CoordinatorLayout)view, label, flow, subtitleText, hintText, collageView, materialButton, confirmButton, editSheet, constraintLayout, toolbarContainer, toolbar);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only by falling out of the nested checks, with id naming the view whose lookup
      // returned null. For example, if every lookup before editSheet succeeded but editSheet did
      // not, the message names R.id.editSheet.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public CoordinatorLayout getRoot() {
      return this.rootView;
   }
}
