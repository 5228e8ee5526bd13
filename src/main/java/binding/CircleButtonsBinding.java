/*
 * Binds three required buttons from an inflated layout. bind looks up each child by ID in a fixed
 * order and stops at the first one that is missing. inflate attaches the circle_buttons layout to
 * a given parent and binds against that parent, so the parent becomes the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordevio.ui.common.widget.toolbar.CircleActionButton;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import editor.video.motion.fast.slow.R;

public final class CircleButtonsBinding implements androidx.viewbinding.ViewBinding {
   public final CircleActionButton firstButton;
   public final CircleActionButton secondButton;
   public final MaterialButton thirdButton;
   private final View rootView;

   private CircleButtonsBinding(View rootView, CircleActionButton firstButton, CircleActionButton secondButton, MaterialButton thirdButton) {
      this.rootView = rootView;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
      this.thirdButton = thirdButton;
   }

   /**
    * Each lookup reassigns id before it runs, so when one returns null control falls out of the
    * nesting with id naming that view. Example: firstButton is found but secondButton is not, so
    * the thrown message names secondButton's resource and thirdButton is never looked up.
    */
   public static CircleButtonsBinding bind(View view) {
      int id = R.id.firstButton;
      CircleActionButton firstButton = (CircleActionButton)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (firstButton != null) {
         id = R.id.secondButton;
         CircleActionButton secondButton = (CircleActionButton)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
         if (secondButton != null) {
            id = R.id.thirdButton;
            MaterialButton thirdButton = (MaterialButton)androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (thirdButton != null) {
               return new CircleButtonsBinding(view, firstButton, secondButton, thirdButton);
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Parent must be non-null because the layout's views are attached to it, bind searches it, and
    * it becomes the binding's root.
    */
   public static CircleButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      Objects.requireNonNull(parent, "parent");
      inflater.inflate(R.layout.circle_buttons, parent);
      return bind(parent);
   }

   @Override
   public View getRoot() {
      return this.rootView;
   }
}
