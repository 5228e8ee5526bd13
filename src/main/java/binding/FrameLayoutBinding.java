/*
 * Wraps a view that is itself a FrameLayout, with no child lookups. The same instance serves as
 * both root and frame.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;

public final class FrameLayoutBinding implements androidx.viewbinding.ViewBinding {
   public final FrameLayout frame;
   private final FrameLayout rootView;

   private FrameLayoutBinding(FrameLayout rootView, FrameLayout frame) {
      this.rootView = rootView;
      this.frame = frame;
   }

   public static FrameLayoutBinding bind(View view) {
      // A null view fails here with the message rootView, and a view that is not a FrameLayout
      // fails at the cast below.
      Objects.requireNonNull(view, "rootView");
      FrameLayout frameLayout = (FrameLayout)view;
      return new FrameLayoutBinding(frameLayout, frameLayout);
   }

   @Override
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
