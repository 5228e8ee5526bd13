/*
 * Binds the settings_fragment layout, whose root is a NestedScrollView, and gives typed access to
 * the premium banner and the text rows for contact, pricing, subscription, privacy and sharing.
 * inflate creates the view tree and passes it to bind, which requires fifteen child views, each
 * found by id in a fixed order. A missing one aborts with an exception instead of yielding a
 * partial binding. getRoot returns the scroll view for the fragment to show.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordevio.v3.store.widget.PremiumSmallBanner;

import editor.video.motion.fast.slow.R;

public final class SettingsFragmentBinding implements ViewBinding {
  @NonNull
  public final PremiumSmallBanner banner;

  @NonNull
  public final TextView instagram;

  @NonNull
  public final TextView mail;

  @NonNull
  public final TextView managePricing;

  @NonNull
  public final TextView manageSubscription;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView share;

  @NonNull
  private final NestedScrollView rootView;

  /**
   * Receives every view bind found, in the same order as the lookups, and stores the root and the
   * public fields.
   */
  private SettingsFragmentBinding(@NonNull NestedScrollView rootView, @NonNull TextView adId,
      @NonNull PremiumSmallBanner banner, @NonNull LinearLayout content,
      @NonNull TextView debugSettings, @NonNull TextView firebaseId, @NonNull TextView instagram,
      @NonNull TextView mail, @NonNull TextView managePricing, @NonNull TextView manageSubscription,
      @NonNull TextView privacy, @NonNull TextView resetDebug, @NonNull TextView share,
      @NonNull TextView shareLogs, @NonNull TextView titleDebug, @NonNull TextView unsplash) {
    this.rootView = rootView;
    this.banner = banner;
    this.instagram = instagram;
    this.mail = mail;
    this.managePricing = managePricing;
    this.manageSubscription = manageSubscription;
    this.privacy = privacy;
    this.share = share;
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after any failed check it still holds the id of the
    // first missing view, which the error message after the nested block reports.
    int id = R.id.adId;
    TextView adId = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (adId != null) {
      id = R.id.banner;
      // Each result is cast to the widget type expected for that id; a view with the right id but
      // another class fails here with a ClassCastException rather than the missing-view error.
      PremiumSmallBanner banner = (PremiumSmallBanner) ViewBindings.findChildViewById(rootView, id);
      if (banner != null) {
        id = R.id.content;
        LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
          id = R.id.debugSettings;
          TextView debugSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (debugSettings != null) {
            id = R.id.firebaseId;
            TextView firebaseId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firebaseId != null) {
              id = R.id.instagram;
              TextView instagram = (TextView) ViewBindings.findChildViewById(rootView, id);
              if (instagram != null) {
                id = R.id.mail;
                TextView mail = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (mail != null) {
                  id = R.id.managePricing;
                  TextView managePricing = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (managePricing != null) {
                    id = R.id.manageSubscription;
                    TextView manageSubscription = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (manageSubscription != null) {
                      id = R.id.privacy;
                      TextView privacy = (TextView) ViewBindings.findChildViewById(rootView, id);
                      if (privacy != null) {
                        id = R.id.resetDebug;
                        TextView resetDebug = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (resetDebug != null) {
                          id = R.id.share;
                          TextView share = (TextView) ViewBindings.findChildViewById(rootView, id);
                          if (share != null) {
                            id = R.id.shareLogs;
                            TextView shareLogs = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (shareLogs != null) {
                              id = R.id.titleDebug;
                              TextView titleDebug = (TextView) ViewBindings.findChildViewById(rootView, id);
                              if (titleDebug != null) {
                                id = R.id.unsplash;
                                TextView unsplash = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (unsplash != null) {
                                  // Reached only when all fifteen lookups returned views; the root
                                  // cast requires settings_fragment to have a NestedScrollView at
                                  // the top.
                                  return new SettingsFragmentBinding((NestedScrollView) rootView, adId, banner, content, debugSettings, firebaseId, instagram, mail, managePricing, manageSubscription, privacy, resetDebug, share, shareLogs, titleDebug, unsplash);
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
          }
        }
      }
    }
    // Example: if adId, banner and content are found but debugSettings is not, id equals
    // R.id.debugSettings here and the message ends with that view's full resource name as returned
    // by getResourceName.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent without adding the view; the view is added by hand only on request, so the returned
    // root is always the inflated scroll view.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
