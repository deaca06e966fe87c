// Written by hand in the form Android's view binding generates for
// res/layout/fragment_menu.xml (no Android build runs here; the viewbinding library is not on the
// class path, so the class implements no ViewBinding interface).
package com.melnolio.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.melnolio.delivery.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the eleven views of fragment_menu: a close image, two LinearLayout
 * containers and eight text views. Each is looked up once by bind from the root.
 */
public final class FragmentMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final LinearLayout nextShiftLayout;

  @NonNull
  public final TextView nextShiftStatus;

  @NonNull
  public final TextView beginPause;

  @NonNull
  public final TextView actionShifts;

  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final TextView callSupervisor;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView deleteAccountBtn;

  @NonNull
  public final TextView version;

  /**
   * Private, so the only way to get an instance is bind, after every lookup has returned a view.
   */
  private FragmentMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView close,
      @NonNull TextView profileName,
      @NonNull LinearLayout nextShiftLayout,
      @NonNull TextView nextShiftStatus,
      @NonNull TextView beginPause,
      @NonNull TextView actionShifts,
      @NonNull LinearLayout helpLayout,
      @NonNull TextView callSupervisor,
      @NonNull TextView logout,
      @NonNull TextView deleteAccountBtn,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.close = close;
    this.profileName = profileName;
    this.nextShiftLayout = nextShiftLayout;
    this.nextShiftStatus = nextShiftStatus;
    this.beginPause = beginPause;
    this.actionShifts = actionShifts;
    this.helpLayout = helpLayout;
    this.callSupervisor = callSupervisor;
    this.logout = logout;
    this.deleteAccountBtn = deleteAccountBtn;
    this.version = version;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout attributes from XML are not applied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the layout root comes back for bind. When attachToParent is
    // true, parent is attached by hand and must not be null.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that a failed lookup can report which view it was.
    int id;
    // Each null lookup breaks out of this block early, leaving the remaining lookups unrun and id
    // set to the missing view.
    missingId: {
      id = R.id.close;
      // findViewById searches the whole subtree under the root, so views nested inside
      // nextShiftLayout or helpLayout are still found from here. Its generic result is cast to the
      // local's type, so a view of another type throws ClassCastException.
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = rootView.findViewById(id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.next_shift_layout;
      LinearLayout nextShiftLayout = rootView.findViewById(id);
      if (nextShiftLayout == null) {
        break missingId;
      }

      id = R.id.next_shift_status;
      TextView nextShiftStatus = rootView.findViewById(id);
      if (nextShiftStatus == null) {
        break missingId;
      }

      id = R.id.begin_pause;
      TextView beginPause = rootView.findViewById(id);
      if (beginPause == null) {
        break missingId;
      }

      id = R.id.action_shifts;
      TextView actionShifts = rootView.findViewById(id);
      if (actionShifts == null) {
        break missingId;
      }

      id = R.id.help_layout;
      LinearLayout helpLayout = rootView.findViewById(id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.call_supervisor;
      TextView callSupervisor = rootView.findViewById(id);
      if (callSupervisor == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = rootView.findViewById(id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.delete_account_btn;
      TextView deleteAccountBtn = rootView.findViewById(id);
      if (deleteAccountBtn == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only when all eleven lookups have succeeded.
      return new FragmentMenuBinding((LinearLayout) rootView,
          close,
          profileName,
          nextShiftLayout,
          nextShiftStatus,
          beginPause,
          actionShifts,
          helpLayout,
          callSupervisor,
          logout,
          deleteAccountBtn,
          version);
    }
    // Names the first missing view in lookup order, from close through version, in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
