// Written by hand in the form Android's view binding generates for
// res/layout/activity_wizard.xml (no Android build runs here; the viewbinding library is not on the
// class path, so the class implements no ViewBinding interface).
package com.melnolio.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import com.airbnb.lottie.LottieAnimationView;
import com.melnolio.delivery.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the three required children of activity_wizard: the host FrameLayout,
 * the navigation host and a Lottie animation view. The root is kept separately as a FrameLayout.
 */
public final class ActivityWizardBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout hostLayout;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final LottieAnimationView loading;

  private ActivityWizardBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout hostLayout,
      @NonNull FragmentContainerView navHostFragment,
      @NonNull LottieAnimationView loading) {
    this.rootView = rootView;
    this.hostLayout = hostLayout;
    this.navHostFragment = navHostFragment;
    this.loading = loading;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the root comes back rather than the parent. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWizardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a failure can name the missing view.
    int id;
    missingId: {
      // findViewById also matches the root itself, so hostLayout is the root when the root carries
      // this id.
      id = R.id.host_layout;
      FrameLayout hostLayout = rootView.findViewById(id);
      if (hostLayout == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = rootView.findViewById(id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.loading;
      LottieAnimationView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root that is not a FrameLayout fails
      // here with ClassCastException.
      return new ActivityWizardBinding((FrameLayout) rootView,
          hostLayout,
          navHostFragment,
          loading);
    }
    // Reached only through a break. Gives the name of the view that was missing first, in the
    // order host_layout, nav_host_fragment, loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
