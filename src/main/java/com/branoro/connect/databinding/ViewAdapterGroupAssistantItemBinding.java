/*
 * Gives typed access to the group-assistant list row, a LinearLayout root with nine child views: a
 * wrapper layout, a checkbox, an arrow image and six text views. The inflate overloads inflate the
 * layout and delegate to bind, and bind may also take a root inflated elsewhere. bind resolves the
 * children in a fixed order and returns only once all nine are found. At the first id with no
 * matching view it converts that id to a resource name and throws a NullPointerException carrying
 * it.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewAdapterGroupAssistantItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomWrapper;

  /**
   * Typed as CheckBox, so the view under id checkbox must be a CheckBox or a subclass, or the cast
   * in bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCreateAgain;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvPersons;

  @NonNull
  public final TextView tvPersonsExpand;

  @NonNull
  public final TextView tvTime;

  /**
   * Takes views already resolved by bind and stores them without checks; calling it directly
   * bypasses the missing-view test in bind.
   */
  public ViewAdapterGroupAssistantItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomWrapper, @NonNull CheckBox checkbox,
      @NonNull ImageView imageArrow, @NonNull TextView tvContent, @NonNull TextView tvCreateAgain,
      @NonNull TextView tvNum, @NonNull TextView tvPersons, @NonNull TextView tvPersonsExpand,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.checkbox = checkbox;
    this.imageArrow = imageArrow;
    this.tvContent = tvContent;
    this.tvCreateAgain = tvCreateAgain;
    this.tvNum = tvNum;
    this.tvPersons = tvPersons;
    this.tvPersonsExpand = tvPersonsExpand;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAdapterGroupAssistantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAdapterGroupAssistantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind expects, rather
    // than the parent; the root is then added to the parent separately only when asked.
    View root = inflater.inflate(R.layout.view_adapter_group_assistant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAdapterGroupAssistantItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The order of the lookups below decides which id is reported when several views are missing:
    // only the first one met is named.
    missingId: {
      id = R.id.bottom_wrapper;
      LinearLayout bottomWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_create_again;
      TextView tvCreateAgain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCreateAgain == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_persons;
      TextView tvPersons = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPersons == null) {
        break missingId;
      }

      // tvPersons and tvPersonsExpand are separate views with separate ids, and both must exist.
      id = R.id.tv_persons_expand;
      TextView tvPersonsExpand = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPersonsExpand == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root cast requires the layout's top
      // element to be a LinearLayout.
      return new ViewAdapterGroupAssistantItemBinding((LinearLayout) rootView, bottomWrapper,
          checkbox, imageArrow, tvContent, tvCreateAgain, tvNum, tvPersons, tvPersonsExpand, tvTime);
    }
    // id holds the last value assigned, which is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
