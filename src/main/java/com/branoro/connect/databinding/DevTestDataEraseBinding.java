/*
 * Binds the dev_test_data_erase layout to a LinearLayout root, three Buttons (fail, ok and query)
 * and a result TextView. inflate creates the view tree and hands it to bind. bind finds the four
 * children by id in a fixed order and returns a binding only when each is present. Otherwise it
 * throws a NullPointerException naming the first id it could not find, so all fields of a returned
 * binding are non-null.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the dev_test_data_erase layout.
 */
public final class DevTestDataEraseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button failButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button queryButton;

  @NonNull
  public final TextView resultTv;

  /**
   * Assigns all views as given; no lookup or null check happens here.
   */
  public DevTestDataEraseBinding(@NonNull LinearLayout rootView, @NonNull Button failButton,
      @NonNull Button okButton, @NonNull Button queryButton, @NonNull TextView resultTv) {
    this.rootView = rootView;
    this.failButton = failButton;
    this.okButton = okButton;
    this.queryButton = queryButton;
    this.resultTv = resultTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevTestDataEraseBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent with attachToParent false, so the root's layout_ attributes take
    // effect only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTestDataEraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater produce layout parameters for it. The explicit addView
    // below does the attaching and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dev_test_data_erase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTestDataEraseBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is fail_button, ok_button, query_button, result_tv. If ok_button is absent,
    // only fail_button has been found when the break happens, id is left at ok_button, and the
    // last two are not searched for.
    missingId: {
      id = R.id.fail_button;
      Button failButton = ViewBindings.findChildViewById(rootView, id);
      if (failButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.query_button;
      Button queryButton = ViewBindings.findChildViewById(rootView, id);
      if (queryButton == null) {
        break missingId;
      }

      id = R.id.result_tv;
      TextView resultTv = ViewBindings.findChildViewById(rootView, id);
      if (resultTv == null) {
        break missingId;
      }

      // All four children exist at this point. The cast needs the layout's root element to be a
      // LinearLayout.
      return new DevTestDataEraseBinding((LinearLayout) rootView, failButton, okButton, queryButton,
          resultTv);
    }
    // Converts the missing id to its qualified resource name for the exception text, for example
    // one ending in id/result_tv when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
