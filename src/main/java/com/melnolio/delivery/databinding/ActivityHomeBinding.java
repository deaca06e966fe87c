// Written by hand in the form Android's view binding generates for
// res/layout/activity_home.xml (no Android build runs here; the viewbinding library is not on the
// class path, so the class implements no ViewBinding interface).
package com.melnolio.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import com.melnolio.delivery.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the views of the activity_home layout. inflate creates the views, and
 * bind finds each required child once, so callers need no repeated lookups.
 */
public final class ActivityHomeBinding {
  /**
   * The same object as drawer, because bind uses the root itself as the drawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FragmentContainerView menuFragmentLayout;

  private ActivityHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawer,
      @NonNull FragmentContainerView navHostFragment,
      @NonNull FragmentContainerView menuFragmentLayout) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.navHostFragment = navHostFragment;
    this.menuFragmentLayout = menuFragmentLayout;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs. The view is then
    // attached by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // No lookup is needed because the root is the drawer; a root of another type fails this cast
    // with ClassCastException.
    DrawerLayout drawer = (DrawerLayout) rootView;
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id. The
    // single throw below then reports the first view that was missing.
    missingId: {
      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = rootView.findViewById(id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.menu_fragment_layout;
      FragmentContainerView menuFragmentLayout = rootView.findViewById(id);
      if (menuFragmentLayout == null) {
        break missingId;
      }

      return new ActivityHomeBinding((DrawerLayout) rootView,
          drawer,
          navHostFragment,
          menuFragmentLayout);
    }
    // Resolves the id to its full resource name, of the form package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
