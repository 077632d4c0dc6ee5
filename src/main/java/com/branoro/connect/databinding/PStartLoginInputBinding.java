/*
 * Binds the p_start_login_input layout: the LinearLayout root, the username and password
 * TextInputEditTexts, the clear-username, clear-password and toggle-password ImageButtons, and the
 * login Button. inflate creates the tree and passes it to bind. bind resolves all six children by
 * id in alphabetical order of their ids and constructs the binding only when every one is present.
 * Otherwise it throws naming the first absent id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for the p_start_login_input layout.
 */
public final class PStartLoginInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Non-null after bind, as every field here is, because bind refuses to build the binding with
   * any child missing.
   */
  @NonNull
  public final ImageButton clearPasswordButton;

  @NonNull
  public final ImageButton clearUsernameButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final ImageButton togglePasswordButton;

  @NonNull
  public final TextInputEditText usernameInput;

  public PStartLoginInputBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton clearPasswordButton, @NonNull ImageButton clearUsernameButton,
      @NonNull Button loginButton, @NonNull TextInputEditText passwordInput,
      @NonNull ImageButton togglePasswordButton, @NonNull TextInputEditText usernameInput) {
    this.rootView = rootView;
    this.clearPasswordButton = clearPasswordButton;
    this.clearUsernameButton = clearUsernameButton;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.togglePasswordButton = togglePasswordButton;
    this.usernameInput = usernameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PStartLoginInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params come from the layout file alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PStartLoginInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached because inflating with attach set returns the parent. The root is added
    // by hand so bind still gets the layout root.
    View root = inflater.inflate(R.layout.p_start_login_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PStartLoginInputBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id holding the id that failed. For example,
    // with login_button absent, the two clear buttons are found, and then the message names
    // login_button.
    missingId: {
      id = R.id.clear_password_button;
      ImageButton clearPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (clearPasswordButton == null) {
        break missingId;
      }

      id = R.id.clear_username_button;
      ImageButton clearUsernameButton = ViewBindings.findChildViewById(rootView, id);
      if (clearUsernameButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      // The generic lookup returns the type of the variable it is assigned to. A view of another
      // class under this id fails with ClassCastException rather than the missing-view message.
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.toggle_password_button;
      ImageButton togglePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (togglePasswordButton == null) {
        break missingId;
      }

      id = R.id.username_input;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root cast throws ClassCastException for a
      // non-LinearLayout root.
      return new PStartLoginInputBinding((LinearLayout) rootView, clearPasswordButton,
          clearUsernameButton, loginButton, passwordInput, togglePasswordButton, usernameInput);
    }
    // getResourceName gives the id's full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
