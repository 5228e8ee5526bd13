/*
 * Binds the v2_fragment_processing layout, a ConstraintLayout root with a GIF image, a progress
 * view, a retry button and message, a title and a frame for a banner. bind looks up eight child
 * views by id, including a card around the image and a toolbar, and throws if any is missing;
 * inflate builds the tree and relies on bind for that check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.ui.common.widget.toolbar.LazyToolbar;
import com.lordevio.ui.processing.widget.ProgressView;
import com.google.android.material.button.MaterialButton;

import editor.video.motion.fast.slow.R;

public final class V2FragmentProcessingBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView gif;

  @NonNull
  public final ProgressView progressBar;

  @NonNull
  public final MaterialButton retry;

  @NonNull
  public final TextView retryMessage;

  @NonNull
  public final FrameLayout smartBannerContainer;

  @NonNull
  public final TextView title;

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Takes the views in the same order as bind's lookups.
   */
  private V2FragmentProcessingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView gif, @NonNull CardView gifCard, @NonNull ProgressView progressBar,
      @NonNull MaterialButton retry, @NonNull TextView retryMessage,
      @NonNull FrameLayout smartBannerContainer, @NonNull TextView title,
      @NonNull LazyToolbar toolbar) {
    this.rootView = rootView;
    this.gif = gif;
    this.progressBar = progressBar;
    this.retry = retry;
    this.retryMessage = retryMessage;
    this.smartBannerContainer = smartBannerContainer;
    this.title = title;
  }

  @NonNull
  public static V2FragmentProcessingBinding bind(@NonNull View rootView) {
    // Lookups run gif, gifCard, progressBar, retry, retryMessage, smartBannerContainer, title,
    // toolbar; id always holds the one being checked so the thrown message names the first absent
    // view.
    int id = R.id.gif;
    AppCompatImageView gif = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
    if (gif != null) {
      id = R.id.gifCard;
      CardView gifCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (gifCard != null) {
        id = R.id.progressBar;
        ProgressView progressBar = (ProgressView) ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
          id = R.id.retry;
          MaterialButton retry = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
          if (retry != null) {
            id = R.id.retryMessage;
            TextView retryMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (retryMessage != null) {
              id = R.id.smartBannerContainer;
              FrameLayout smartBannerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
              if (smartBannerContainer != null) {
                id = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                  id = R.id.toolbar;
                  // The cast to LazyToolbar fails with a ClassCastException if the toolbar id
                  // belongs to a view of another class.
                  LazyToolbar toolbar = (LazyToolbar) ViewBindings.findChildViewById(rootView, id);
                  if (toolbar != null) {
                    // Only reached when all eight views were found; the root must be a
                    // ConstraintLayout for this cast.
                    return new V2FragmentProcessingBinding((ConstraintLayout) rootView, gif, gifCard, progressBar, retry, retryMessage, smartBannerContainer, title, toolbar);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: with gif and gifCard present and progressBar absent, id is R.id.progressBar and the
    // message is "Missing required view with ID: " followed by its resource name.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static V2FragmentProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching applies the parent's layout params while
    // keeping the inflated view as the root; with attachToParent true a non-null parent is
    // required for addView.
    View root = inflater.inflate(R.layout.v2_fragment_processing, parent, false);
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
