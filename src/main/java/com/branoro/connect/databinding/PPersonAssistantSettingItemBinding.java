/*
 * Binds one row of the p_person_assistant_setting_item layout, rooted at a LinearLayout, to typed
 * fields for its seven required child views: three ImageViews, two RelativeLayouts and two
 * TextViews. inflate builds the tree and always finishes in bind. bind searches the ids in field
 * order and either returns a complete binding or throws a NullPointerException naming the first id
 * not found. Fields are final, so the binding keeps the views of the tree it was bound from.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PPersonAssistantSettingItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final RelativeLayout assistantItem;

  @NonNull
  public final RelativeLayout personAssistantContent;

  @NonNull
  public final TextView personAssistantContentTv;

  @NonNull
  public final ImageView personAssistantImg;

  @NonNull
  public final ImageView personAssistantState;

  @NonNull
  public final TextView personAssistantTitle;

  public PPersonAssistantSettingItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrow, @NonNull RelativeLayout assistantItem,
      @NonNull RelativeLayout personAssistantContent,
      @NonNull TextView personAssistantContentTv, @NonNull ImageView personAssistantImg,
      @NonNull ImageView personAssistantState, @NonNull TextView personAssistantTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.assistantItem = assistantItem;
    this.personAssistantContent = personAssistantContent;
    this.personAssistantContentTv = personAssistantContentTv;
    this.personAssistantImg = personAssistantImg;
    this.personAssistantState = personAssistantState;
    this.personAssistantTitle = personAssistantTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PPersonAssistantSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params are generated from one and the row is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PPersonAssistantSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated row itself comes back for bind. A parent, if passed,
    // only supplies layout params until addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.p_person_assistant_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PPersonAssistantSettingItemBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Each id is set before its lookup, so a break leaves it naming the missing view. With arrow
    // present but assistant_item absent, the message names assistant_item and the five later
    // lookups never run.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.assistant_item;
      RelativeLayout assistantItem = ViewBindings.findChildViewById(rootView, id);
      if (assistantItem == null) {
        break missingId;
      }

      id = R.id.person_assistant_content;
      RelativeLayout personAssistantContent = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantContent == null) {
        break missingId;
      }

      id = R.id.person_assistant_content_tv;
      TextView personAssistantContentTv = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantContentTv == null) {
        break missingId;
      }

      id = R.id.person_assistant_img;
      ImageView personAssistantImg = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantImg == null) {
        break missingId;
      }

      id = R.id.person_assistant_state;
      ImageView personAssistantState = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantState == null) {
        break missingId;
      }

      id = R.id.person_assistant_title;
      TextView personAssistantTitle = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root given to bind is not a LinearLayout.
      return new PPersonAssistantSettingItemBinding((LinearLayout) rootView, arrow, assistantItem,
          personAssistantContent, personAssistantContentTv, personAssistantImg, personAssistantState,
          personAssistantTitle);
    }
    // Only reached by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
