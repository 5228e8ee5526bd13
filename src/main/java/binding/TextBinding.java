/*
 * Wraps a view that is itself an AppCompatTextView, using the same instance as both root and text,
 * with no child lookups.
 */
package binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Objects;

public final class TextBinding implements androidx.viewbinding.ViewBinding {
   public final AppCompatTextView text;
   private final AppCompatTextView rootView;

   private TextBinding(AppCompatTextView rootView, AppCompatTextView text) {
      this.rootView = rootView;
      this.text = text;
   }

   public static TextBinding bind(View view) {
      // A null view fails here with the message rootView, and any other view type fails at the
      // cast below.
      Objects.requireNonNull(view, "rootView");
      AppCompatTextView textView = (AppCompatTextView)view;
      return new TextBinding(textView, textView);
   }

   @Override
   public AppCompatTextView getRoot() {
      return this.rootView;
   }
}
