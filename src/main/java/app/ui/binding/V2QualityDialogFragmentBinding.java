/*
 * Binds the v2_quality_dialog_fragment layout: a ConstraintLayout root with a title text, a close
 * image and a ComposeView for the buttons. Unlike the other bindings here, inflate takes only the
 * inflater and delegates to inflateWithParent with no parent and no attaching, while
 * inflateWithParent carries the parent and attach options.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import editor.video.motion.fast.slow.R;

public final class V2QualityDialogFragmentBinding implements ViewBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final ComposeView composeButtons;

  @NonNull
  private final ConstraintLayout rootView;

  private V2QualityDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chooseQuality, @NonNull ImageView close,
      @NonNull ComposeView composeButtons) {
    this.rootView = rootView;
    this.close = close;
    this.composeButtons = composeButtons;
  }

  @NonNull
  public static V2QualityDialogFragmentBinding bind(@NonNull View rootView) {
    // The three views are checked in the order chooseQuality, close, composeButtons; id tracks the
    // current one so a failure names the first missing view.
    int id = R.id.chooseQuality;
    TextView chooseQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (chooseQuality != null) {
      id = R.id.close;
      ImageView close = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (close != null) {
        id = R.id.composeButtons;
        ComposeView composeButtons = (ComposeView) ViewBindings.findChildViewById(rootView, id);
        if (composeButtons != null) {
          return new V2QualityDialogFragmentBinding((ConstraintLayout) rootView, chooseQuality, close, composeButtons);
        }
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static V2QualityDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root; they come from
    // whatever container later adds it.
    return inflateWithParent(inflater, null, false);
  }

  @NonNull
  public static V2QualityDialogFragmentBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here; attachToParent must then be false, since addView is called on
    // parent.
    View root = inflater.inflate(R.layout.v2_quality_dialog_fragment, parent, false);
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
