// Written by hand in the form Android's view binding generates for
// res/layout/fragment_form_filled.xml (no Android build runs here; the viewbinding library is not on the
// class path, so the class implements no ViewBinding interface).
package com.melnolio.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.melnolio.delivery.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the views of fragment_form_filled: two text views and three buttons
 * under a LinearLayout root. bind checks that all five exist before building the object.
 */
public final class FragmentFormFilledBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final TextView infoSubtitle;

  @NonNull
  public final Button update;

  @NonNull
  public final Button skip;

  @NonNull
  public final Button exit;

  /**
   * Private, so instances come only from bind, which guarantees that no field is null.
   */
  private FragmentFormFilledBinding(@NonNull LinearLayout rootView,
      @NonNull TextView infoTitle,
      @NonNull TextView infoSubtitle,
      @NonNull Button update,
      @NonNull Button skip,
      @NonNull Button exit) {
    this.rootView = rootView;
    this.infoTitle = infoTitle;
    this.infoSubtitle = infoSubtitle;
    this.update = update;
    this.skip = skip;
    this.exit = exit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormFilledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormFilledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root; it is added to
    // parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_form_filled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormFilledBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so that the error after the block can name it.
    int id;
    // The lookups run in order info_title, info_subtitle, update, skip, exit, and the first null
    // breaks out. For example, if both skip and exit are missing, the exception names skip.
    missingId: {
      id = R.id.info_title;
      TextView infoTitle = rootView.findViewById(id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.info_subtitle;
      TextView infoSubtitle = rootView.findViewById(id);
      if (infoSubtitle == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = rootView.findViewById(id);
      if (update == null) {
        break missingId;
      }

      id = R.id.skip;
      Button skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.exit;
      Button exit = rootView.findViewById(id);
      if (exit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed; another root type
      // throws ClassCastException.
      return new FragmentFormFilledBinding((LinearLayout) rootView,
          infoTitle,
          infoSubtitle,
          update,
          skip,
          exit);
    }
    // Turns the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
