/*
 * Wraps a view tree inflated from group_assistant_default_layout, whose root is a LinearLayout, in
 * an object with typed final fields for seven child views. Both inflate overloads end in bind, and
 * bind can also be called on a tree inflated elsewhere. bind looks the children up by ID in a
 * fixed order and builds the object only if every lookup succeeds, so each field of a returned
 * instance is non-null.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class GroupAssistantDefaultLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addAssistant;

  @NonNull
  public final LinearLayout assistantEmptyTips;

  @NonNull
  public final LinearLayout groupAssistantNoneTips;

  @NonNull
  public final TextView groupAssistantNoneTipsOne;

  @NonNull
  public final TextView groupAssistantNoneTipsTwo;

  @NonNull
  public final TextView groupAssistantTips;

  @NonNull
  public final ImageView groupAssistantTipsImg;

  public GroupAssistantDefaultLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addAssistant, @NonNull LinearLayout assistantEmptyTips,
      @NonNull LinearLayout groupAssistantNoneTips, @NonNull TextView groupAssistantNoneTipsOne,
      @NonNull TextView groupAssistantNoneTipsTwo, @NonNull TextView groupAssistantTips,
      @NonNull ImageView groupAssistantTipsImg) {
    this.rootView = rootView;
    this.addAssistant = addAssistant;
    this.assistantEmptyTips = assistantEmptyTips;
    this.groupAssistantNoneTips = groupAssistantNoneTips;
    this.groupAssistantNoneTipsOne = groupAssistantNoneTipsOne;
    this.groupAssistantNoneTipsTwo = groupAssistantNoneTipsTwo;
    this.groupAssistantTips = groupAssistantTips;
    this.groupAssistantTipsImg = groupAssistantTipsImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAssistantDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent without attaching, so the returned root has no parent and no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAssistantDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, because attaching here would make inflate return the
    // parent instead of the new root that bind needs; passing parent still gives the root layout
    // parameters from it. attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.group_assistant_default_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAssistantDefaultLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each lookup so that after a break it still names the failed view: if
    // add_assistant is found but assistant_empty_tips is not, id stays R.id.assistant_empty_tips
    // and the five later lookups never run.
    missingId: {
      id = R.id.add_assistant;
      TextView addAssistant = ViewBindings.findChildViewById(rootView, id);
      if (addAssistant == null) {
        break missingId;
      }

      id = R.id.assistant_empty_tips;
      LinearLayout assistantEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (assistantEmptyTips == null) {
        break missingId;
      }

      id = R.id.group_assistant_none_tips;
      LinearLayout groupAssistantNoneTips = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantNoneTips == null) {
        break missingId;
      }

      id = R.id.group_assistant_none_tips_one;
      TextView groupAssistantNoneTipsOne = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantNoneTipsOne == null) {
        break missingId;
      }

      id = R.id.group_assistant_none_tips_two;
      TextView groupAssistantNoneTipsTwo = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantNoneTipsTwo == null) {
        break missingId;
      }

      id = R.id.group_assistant_tips;
      TextView groupAssistantTips = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantTips == null) {
        break missingId;
      }

      id = R.id.group_assistant_tips_img;
      ImageView groupAssistantTipsImg = ViewBindings.findChildViewById(rootView, id);
      if (groupAssistantTipsImg == null) {
        break missingId;
      }

      // Assumes the view given to bind is a LinearLayout; any other type throws ClassCastException
      // here, after all seven lookups pass.
      return new GroupAssistantDefaultLayoutBinding((LinearLayout) rootView, addAssistant,
          assistantEmptyTips, groupAssistantNoneTips, groupAssistantNoneTipsOne,
          groupAssistantNoneTipsTwo, groupAssistantTips, groupAssistantTipsImg);
    }
    // Reached only through a break; the numeric ID becomes its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
