// Written by hand in the form Android's view binding generates for
// res/layout/fragment_wizard_login.xml (no Android build runs here; the viewbinding library is not on the
// class path, so the class implements no ViewBinding interface).
package com.melnolio.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melnolio.delivery.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the nine views of fragment_wizard_login under a LinearLayout root. The
 * views are a back image, a TextInputLayout with a TextInputEditText, an EditText, a visibility
 * toggle image, two buttons and two text views. bind finds each one once.
 */
public final class FragmentWizardLoginBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * The material text input container; its edit field is held separately as loginEd.
   */
  @NonNull
  public final TextInputLayout login;

  /**
   * Looked up from the root like every other field, not through login.
   */
  @NonNull
  public final TextInputEditText loginEd;

  /**
   * Typed as a plain EditText, so only EditText members are available without a cast.
   */
  @NonNull
  public final EditText password;

  @NonNull
  public final ImageView toggleVisibility;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final TextView support;

  @NonNull
  public final TextView version;

  /**
   * Private constructor; bind is the only caller and passes non-null views only.
   */
  private FragmentWizardLoginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView back,
      @NonNull TextInputLayout login,
      @NonNull TextInputEditText loginEd,
      @NonNull EditText password,
      @NonNull ImageView toggleVisibility,
      @NonNull Button btnLogin,
      @NonNull Button btnRegister,
      @NonNull TextView support,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.back = back;
    this.login = login;
    this.loginEd = loginEd;
    this.password = password;
    this.toggleVisibility = toggleVisibility;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.support = support;
    this.version = version;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout attributes on the root are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation returns the layout root because attach is false. A true attachToParent then adds
    // it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_wizard_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardLoginBinding bind(@NonNull View rootView) {
    // Holds whichever id is being looked up, so a failure reports the right view.
    int id;
    // The first null among back, login, login_ed, password, toggle_visibility, btn_login,
    // btn_register, support and version leaves this block, and the later lookups are skipped.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.login;
      TextInputLayout login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_ed;
      // findViewById casts to TextInputEditText through the local's type; another view type with
      // this id throws ClassCastException.
      TextInputEditText loginEd = rootView.findViewById(id);
      if (loginEd == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.toggle_visibility;
      ImageView toggleVisibility = rootView.findViewById(id);
      if (toggleVisibility == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_register;
      Button btnRegister = rootView.findViewById(id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.support;
      TextView support = rootView.findViewById(id);
      if (support == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine lookups succeed; any other root type
      // throws ClassCastException.
      return new FragmentWizardLoginBinding((LinearLayout) rootView,
          back,
          login,
          loginEd,
          password,
          toggleVisibility,
          btnLogin,
          btnRegister,
          support,
          version);
    }
    // Produces a name of the form package:id/entry for the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException carrying the missing view's name, so a layout without a
    // required id fails at bind time rather than at later use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
