/*
 * Binds the video_templates_error_view_layout, a merge layout with a message text and a retry
 * text, to a parent view that already holds its children. Since a merge layout has no root of its
 * own, the binding's root is the parent passed to inflate or the view given to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import editor.video.motion.fast.slow.R;

import java.util.Objects;

public final class VideoTemplatesErrorViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView retry;

  private VideoTemplatesErrorViewLayoutBinding(@NonNull View rootView,
      @NonNull AppCompatTextView message, @NonNull AppCompatTextView retry) {
    this.rootView = rootView;
    this.retry = retry;
  }

  @NonNull
  public static VideoTemplatesErrorViewLayoutBinding bind(@NonNull View rootView) {
    // bind searches under rootView, so for this layout rootView must be the container the merge
    // content was inflated into.
    int id = R.id.message;
    AppCompatTextView message = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (message != null) {
      id = R.id.retry;
      AppCompatTextView retry = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (retry != null) {
        return new VideoTemplatesErrorViewLayoutBinding(rootView, message, retry);
      }
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  // The layout is a merge layout, so it is always inflated into the given parent.
  @NonNull
  public static VideoTemplatesErrorViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.video_templates_error_view_layout, parent);
    // The inflate call adds the children straight into parent and creates no new root, so the
    // parent itself is bound.
    return bind(parent);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
