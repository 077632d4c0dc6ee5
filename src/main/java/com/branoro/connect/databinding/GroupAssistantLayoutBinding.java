/*
 * Gives typed access to the two required children of a group_assistant_layout tree rooted in a
 * LinearLayout. The inflate overloads inflate the layout and pass the root to bind, which looks up
 * add_assistant and then assistant_empty_tips.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class GroupAssistantLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The default assistant layout binds the same add_assistant ID as a TextView, but here it is
   * typed as McButton, so a view of another type under that ID throws ClassCastException at the
   * lookup in bind.
   */
  @NonNull
  public final McButton addAssistant;

  @NonNull
  public final LinearLayout assistantEmptyTips;

  public GroupAssistantLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull McButton addAssistant, @NonNull LinearLayout assistantEmptyTips) {
    this.rootView = rootView;
    this.addAssistant = addAssistant;
    this.assistantEmptyTips = assistantEmptyTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupAssistantLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupAssistantLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.group_assistant_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupAssistantLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_assistant;
      McButton addAssistant = ViewBindings.findChildViewById(rootView, id);
      if (addAssistant == null) {
        break missingId;
      }

      id = R.id.assistant_empty_tips;
      LinearLayout assistantEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (assistantEmptyTips == null) {
        break missingId;
      }

      // Reached only when both lookups returned views; the root cast fails with ClassCastException
      // if the tree is not rooted in a LinearLayout.
      return new GroupAssistantLayoutBinding((LinearLayout) rootView, addAssistant,
          assistantEmptyTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
