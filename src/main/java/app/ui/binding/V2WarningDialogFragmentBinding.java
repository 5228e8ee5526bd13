/*
 * Binds the v2_warning_dialog_fragment layout, a ConstraintLayout root with a close image, a title
 * and yes and no texts, exposing close, yes and no as typed fields. bind requires all four child
 * views and throws on the first one missing; inflate creates the tree and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import editor.video.motion.fast.slow.R;

public final class V2WarningDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView no;

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView yes;

  private V2WarningDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull TextView no, @NonNull TextView title,
      @NonNull TextView yes) {
    this.rootView = rootView;
    this.close = close;
    this.no = no;
    this.yes = yes;
  }

  @NonNull
  public static V2WarningDialogFragmentBinding bind(@NonNull View rootView) {
    // Checks run close, no, title, yes; id is updated before each so the message reports the
    // failing one, for example R.id.title when close and no exist but title does not.
    int id = R.id.close;
    ImageView close = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (close != null) {
      id = R.id.no;
      TextView no = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (no != null) {
        id = R.id.title;
        TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
          id = R.id.yes;
          TextView yes = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (yes != null) {
            // The root must be a ConstraintLayout or this cast throws a ClassCastException.
            return new V2WarningDialogFragmentBinding((ConstraintLayout) rootView, close, no, title, yes);
          }
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static V2WarningDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is attached by hand, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.v2_warning_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
