/*
 * Wraps the main_new_fragment layout, a CoordinatorLayout root holding one ComposeView, and gives
 * typed access to both. inflate builds the view tree and hands it to bind, which finds the
 * ComposeView by id and throws if it is absent, so a binding exists only when that view is
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import editor.video.motion.fast.slow.R;

public final class MainNewFragmentBinding implements ViewBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  private final CoordinatorLayout rootView;

  private MainNewFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @NonNull
  public static MainNewFragmentBinding bind(@NonNull View rootView) {
    int id = R.id.composeView;
    // The search runs under rootView; a null result means the layout lacks this id and becomes an
    // exception naming the resource.
    ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
    if (composeView == null) {
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    return new MainNewFragmentBinding((CoordinatorLayout) rootView, composeView);
  }

  @NonNull
  public static MainNewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the parent's layout params apply while the
    // returned root stays the inflated view.
    View root = inflater.inflate(R.layout.main_new_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
