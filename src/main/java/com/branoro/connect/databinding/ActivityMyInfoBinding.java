/*
 * Gives typed access to the ScrollView root and fourteen child views of the activity_my_info
 * layout: text fields, rows, an image and a RecyclerView. inflate creates the tree from the layout
 * resource and passes it to bind. bind finds each child by id in a fixed order and builds the
 * binding only when every lookup succeeds. The first missing view stops the search and raises a
 * NullPointerException that names that view's resource, so no partially filled binding is ever
 * returned.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Binding for the activity_my_info layout.
 */
public final class ActivityMyInfoBinding implements ViewBinding {
  /**
   * The same instance that getRoot returns; any field below is a descendant of this view, since
   * bind searches only beneath it.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView empStatusText;

  @NonNull
  public final TextView employeeNumberText;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView mailText;

  @NonNull
  public final LinearLayout mobileRow;

  @NonNull
  public final TextView mobileText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RecyclerView positionList;

  @NonNull
  public final LinearLayout qrCodeRow;

  @NonNull
  public final TextView sexText;

  @NonNull
  public final LinearLayout stateRow;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView uidText;

  /**
   * Stores the views as given with no checks, so the non-null guarantee holds only for instances
   * built through bind.
   */
  public ActivityMyInfoBinding(@NonNull ScrollView rootView, @NonNull LinearLayout bottomLayout,
      @NonNull TextView empStatusText, @NonNull TextView employeeNumberText,
      @NonNull ImageView headImage, @NonNull TextView mailText, @NonNull LinearLayout mobileRow,
      @NonNull TextView mobileText, @NonNull TextView nameText, @NonNull RecyclerView positionList,
      @NonNull LinearLayout qrCodeRow, @NonNull TextView sexText, @NonNull LinearLayout stateRow,
      @NonNull TextView stateText, @NonNull TextView uidText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.empStatusText = empStatusText;
    this.employeeNumberText = employeeNumberText;
    this.headImage = headImage;
    this.mailText = mailText;
    this.mobileRow = mobileRow;
    this.mobileText = mobileText;
    this.nameText = nameText;
    this.positionList = positionList;
    this.qrCodeRow = qrCodeRow;
    this.sexText = sexText;
    this.stateRow = stateRow;
    this.stateText = stateText;
    this.uidText = uidText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout_ attributes are resolved against it, but
    // attachToParent is handled separately on the next lines rather than by the inflater.
    View root = inflater.inflate(R.layout.activity_my_info, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so when a null result breaks out of this
    // labelled block, id still holds the view that was missing. Views later in the order are never
    // looked up in that case.
    missingId: {
      id = R.id.bottom_layout;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when no view has the id. The result is cast to the declared type, so a
      // layout element of another type fails with ClassCastException instead.
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.emp_status_text;
      TextView empStatusText = ViewBindings.findChildViewById(rootView, id);
      if (empStatusText == null) {
        break missingId;
      }

      id = R.id.employee_number_text;
      TextView employeeNumberText = ViewBindings.findChildViewById(rootView, id);
      if (employeeNumberText == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.mail_text;
      TextView mailText = ViewBindings.findChildViewById(rootView, id);
      if (mailText == null) {
        break missingId;
      }

      id = R.id.mobile_row;
      LinearLayout mobileRow = ViewBindings.findChildViewById(rootView, id);
      if (mobileRow == null) {
        break missingId;
      }

      id = R.id.mobile_text;
      TextView mobileText = ViewBindings.findChildViewById(rootView, id);
      if (mobileText == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.position_list;
      RecyclerView positionList = ViewBindings.findChildViewById(rootView, id);
      if (positionList == null) {
        break missingId;
      }

      id = R.id.qr_code_row;
      LinearLayout qrCodeRow = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeRow == null) {
        break missingId;
      }

      id = R.id.sex_text;
      TextView sexText = ViewBindings.findChildViewById(rootView, id);
      if (sexText == null) {
        break missingId;
      }

      id = R.id.state_row;
      LinearLayout stateRow = ViewBindings.findChildViewById(rootView, id);
      if (stateRow == null) {
        break missingId;
      }

      id = R.id.state_text;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.uid_text;
      TextView uidText = ViewBindings.findChildViewById(rootView, id);
      if (uidText == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups have succeeded. The cast requires the layout's
      // root element to be a ScrollView, or a ClassCastException is thrown here.
      return new ActivityMyInfoBinding((ScrollView) rootView, bottomLayout, empStatusText,
          employeeNumberText, headImage, mailText, mobileRow, mobileText, nameText, positionList,
          qrCodeRow, sexText, stateRow, stateText, uidText);
    }
    // getResourceName turns the numeric id into its qualified name. For example, if mail_text is
    // absent, the four views before it were found, mobile_row and the views after it were never
    // checked, and the message ends in id/mail_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
