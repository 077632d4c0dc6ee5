/*
 * Binds the activity_login_bak layout to typed fields so callers reach its views without repeated
 * id lookups. Callers either inflate the layout through one of the two inflate methods, which both
 * end in bind, or pass an already inflated root to bind. bind resolves every required view by id
 * in a fixed order and throws on the first one absent, so a returned binding has all 27 fields
 * set. The root ScrollView is stored twice, as rootScroll and loginScrollView, and both name the
 * same object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Every field is final and set once in the constructor, so a binding reflects only the view tree
 * it was built from; inflating the layout again needs a new binding.
 */
public final class ActivityLoginBakBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind passes the same ScrollView here and as loginScrollView.
   */
  @NonNull
  public final ScrollView rootScroll;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final FrameLayout safeFirstCloseLayout;

  @NonNull
  public final LinearLayout safeFirstRecognizeLayout;

  @NonNull
  public final LinearLayout safeOpenFaceLayout;

  @NonNull
  public final LinearLayout safeOpenGestureLayout;

  @NonNull
  public final LinearLayout safeOpenVoiceLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginCanNotText;

  @NonNull
  public final ImageButton loginCodeClearButton;

  @NonNull
  public final EditText loginCodeEdit;

  @NonNull
  public final TextView loginForgetPasswordText;

  @NonNull
  public final LinearLayout loginHrefCenterLayout;

  @NonNull
  public final LinearLayout loginHrefLeftLayout;

  @NonNull
  public final LinearLayout loginHrefRightLayout;

  @NonNull
  public final ImageView loginImageCode;

  @NonNull
  public final TextView loginLanguageText;

  @NonNull
  public final ImageView loginLogoImage;

  @NonNull
  public final EditText loginPasswordEdit;

  @NonNull
  public final ImageButton loginPwdClearButton;

  @NonNull
  public final ImageButton loginPwdShowButton;

  /**
   * Not found by id: bind sets it by casting rootView, so it is the identical object to rootScroll
   * and can never be reported missing.
   */
  @NonNull
  public final ScrollView loginScrollView;

  @NonNull
  public final ImageButton loginUserClearButton;

  @NonNull
  public final EditText loginUsernameEdit;

  @NonNull
  public final TextView tvFirstRecognizeSkipText;

  @NonNull
  public final TextView tvGestureTipsText;

  @NonNull
  public final TextView versionText;

  /**
   * Stores the views as given and checks nothing; only bind guarantees that each is non-null, so
   * code calling this constructor directly takes on that duty.
   */
  public ActivityLoginBakBinding(@NonNull ScrollView rootScroll, @NonNull LinearLayout codeLayout,
      @NonNull FrameLayout safeFirstCloseLayout,
      @NonNull LinearLayout safeFirstRecognizeLayout, @NonNull LinearLayout safeOpenFaceLayout,
      @NonNull LinearLayout safeOpenGestureLayout, @NonNull LinearLayout safeOpenVoiceLayout,
      @NonNull Button loginButton, @NonNull TextView loginCanNotText,
      @NonNull ImageButton loginCodeClearButton, @NonNull EditText loginCodeEdit,
      @NonNull TextView loginForgetPasswordText, @NonNull LinearLayout loginHrefCenterLayout,
      @NonNull LinearLayout loginHrefLeftLayout, @NonNull LinearLayout loginHrefRightLayout,
      @NonNull ImageView loginImageCode, @NonNull TextView loginLanguageText,
      @NonNull ImageView loginLogoImage, @NonNull EditText loginPasswordEdit,
      @NonNull ImageButton loginPwdClearButton, @NonNull ImageButton loginPwdShowButton,
      @NonNull ScrollView loginScrollView, @NonNull ImageButton loginUserClearButton,
      @NonNull EditText loginUsernameEdit, @NonNull TextView tvFirstRecognizeSkipText,
      @NonNull TextView tvGestureTipsText, @NonNull TextView versionText) {
    this.rootScroll = rootScroll;
    this.codeLayout = codeLayout;
    this.safeFirstCloseLayout = safeFirstCloseLayout;
    this.safeFirstRecognizeLayout = safeFirstRecognizeLayout;
    this.safeOpenFaceLayout = safeOpenFaceLayout;
    this.safeOpenGestureLayout = safeOpenGestureLayout;
    this.safeOpenVoiceLayout = safeOpenVoiceLayout;
    this.loginButton = loginButton;
    this.loginCanNotText = loginCanNotText;
    this.loginCodeClearButton = loginCodeClearButton;
    this.loginCodeEdit = loginCodeEdit;
    this.loginForgetPasswordText = loginForgetPasswordText;
    this.loginHrefCenterLayout = loginHrefCenterLayout;
    this.loginHrefLeftLayout = loginHrefLeftLayout;
    this.loginHrefRightLayout = loginHrefRightLayout;
    this.loginImageCode = loginImageCode;
    this.loginLanguageText = loginLanguageText;
    this.loginLogoImage = loginLogoImage;
    this.loginPasswordEdit = loginPasswordEdit;
    this.loginPwdClearButton = loginPwdClearButton;
    this.loginPwdShowButton = loginPwdShowButton;
    this.loginScrollView = loginScrollView;
    this.loginUserClearButton = loginUserClearButton;
    this.loginUsernameEdit = loginUsernameEdit;
    this.tvFirstRecognizeSkipText = tvFirstRecognizeSkipText;
    this.tvGestureTipsText = tvGestureTipsText;
    this.versionText = versionText;
  }

  /**
   * Returns the inflated root, the view a caller places on screen or into a container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScroll;
  }

  /**
   * Inflates without a parent, so no layout params come from a container and nothing is attached.
   */
  @NonNull
  public static ActivityLoginBakBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attachToParent is true, then adds the root itself:
   * passing parent still lets its layout params apply, while the inflater returns the layout's own
   * root instead of parent, which is what bind needs. parent must be non-null whenever
   * attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ActivityLoginBakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_bak, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a ScrollView, since it is cast twice, and all 25 ids to be found; it
   * never returns a partly filled binding.
   */
  @NonNull
  public static ActivityLoginBakBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Labelled block: each failed lookup breaks out with id still holding the failing resource id,
    // skipping the return and falling to the error path after the block.
    missingId: {
      // Lookups run in alphabetical order of the id names, so when several views are missing the
      // message names the first in that order; for example, with login_logo and version both
      // absent, it reports login_logo.
      id = R.id.code_layout;
      LinearLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.layout_safe_first_close;
      FrameLayout safeFirstCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeFirstCloseLayout == null) {
        break missingId;
      }

      id = R.id.layout_safe_first_recognize;
      LinearLayout safeFirstRecognizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeFirstRecognizeLayout == null) {
        break missingId;
      }

      id = R.id.layout_safe_open_face;
      LinearLayout safeOpenFaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeOpenFaceLayout == null) {
        break missingId;
      }

      id = R.id.layout_safe_open_gesture;
      LinearLayout safeOpenGestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeOpenGestureLayout == null) {
        break missingId;
      }

      id = R.id.layout_safe_open_voice;
      LinearLayout safeOpenVoiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (safeOpenVoiceLayout == null) {
        break missingId;
      }

      id = R.id.login;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_can_not;
      TextView loginCanNotText = ViewBindings.findChildViewById(rootView, id);
      if (loginCanNotText == null) {
        break missingId;
      }

      id = R.id.login_code_clear;
      ImageButton loginCodeClearButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeClearButton == null) {
        break missingId;
      }

      id = R.id.login_code_et;
      EditText loginCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginCodeEdit == null) {
        break missingId;
      }

      id = R.id.login_forget_password;
      TextView loginForgetPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (loginForgetPasswordText == null) {
        break missingId;
      }

      id = R.id.login_href_center;
      LinearLayout loginHrefCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginHrefCenterLayout == null) {
        break missingId;
      }

      id = R.id.login_href_left;
      LinearLayout loginHrefLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginHrefLeftLayout == null) {
        break missingId;
      }

      id = R.id.login_href_right;
      LinearLayout loginHrefRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginHrefRightLayout == null) {
        break missingId;
      }

      id = R.id.login_img_code;
      ImageView loginImageCode = ViewBindings.findChildViewById(rootView, id);
      if (loginImageCode == null) {
        break missingId;
      }

      id = R.id.login_language;
      TextView loginLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (loginLanguageText == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (loginLogoImage == null) {
        break missingId;
      }

      id = R.id.login_password_et;
      EditText loginPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordEdit == null) {
        break missingId;
      }

      id = R.id.login_pwd_clear;
      ImageButton loginPwdClearButton = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdClearButton == null) {
        break missingId;
      }

      id = R.id.login_pwd_show;
      ImageButton loginPwdShowButton = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdShowButton == null) {
        break missingId;
      }

      // Cast rather than lookup; a root that is not a ScrollView throws ClassCastException here,
      // only after the first 20 lookups have passed.
      ScrollView loginScrollView = (ScrollView) rootView;

      // The remaining five lookups continue the alphabetical order after the root cast.
      id = R.id.login_user_clear;
      ImageButton loginUserClearButton = ViewBindings.findChildViewById(rootView, id);
      if (loginUserClearButton == null) {
        break missingId;
      }

      id = R.id.login_username_et;
      EditText loginUsernameEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginUsernameEdit == null) {
        break missingId;
      }

      id = R.id.tv_first_recognize_skip;
      TextView tvFirstRecognizeSkipText = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstRecognizeSkipText == null) {
        break missingId;
      }

      id = R.id.tv_gesture_tips;
      TextView tvGestureTipsText = ViewBindings.findChildViewById(rootView, id);
      if (tvGestureTipsText == null) {
        break missingId;
      }

      // version is the last id checked; getting past it means every required view exists.
      id = R.id.version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; the root is cast again for rootScroll, so both
      // ScrollView fields share one object.
      return new ActivityLoginBakBinding((ScrollView) rootView, codeLayout, safeFirstCloseLayout,
          safeFirstRecognizeLayout, safeOpenFaceLayout, safeOpenGestureLayout, safeOpenVoiceLayout,
          loginButton, loginCanNotText, loginCodeClearButton, loginCodeEdit, loginForgetPasswordText,
          loginHrefCenterLayout, loginHrefLeftLayout, loginHrefRightLayout, loginImageCode,
          loginLanguageText, loginLogoImage, loginPasswordEdit, loginPwdClearButton,
          loginPwdShowButton, loginScrollView, loginUserClearButton, loginUsernameEdit,
          tvFirstRecognizeSkipText, tvGestureTipsText, versionText);
    }
    // Turns the numeric id back into its full resource name for the message; a layout lacking
    // login_can_not yields a name ending in id/login_can_not.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException instead of returning null, so inflate, which returns bind's
    // result, also throws on an incomplete layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
