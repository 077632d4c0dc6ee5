/*
 * Binds the view_group_assistant_add_item layout to typed fields. The inflate overloads build the
 * view tree from that layout resource and pass its root to bind. bind looks up seven descendant
 * views by ID in a fixed order inside a labeled block and stores them, with the root, in final
 * fields of a new instance. The first lookup that finds nothing breaks out of the block, and its
 * resource name goes into a NullPointerException, so the constructor is reached only when every
 * view was found.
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

public final class ViewGroupAssistantAddItemBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the passed view to LinearLayout before
   * storing it here.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView addArrowImg;

  @NonNull
  public final RelativeLayout assistantContent;

  @NonNull
  public final TextView assistantContentTv;

  @NonNull
  public final ImageView assistantImg;

  @NonNull
  public final LinearLayout assistantItem;

  @NonNull
  public final TextView assistantState;

  @NonNull
  public final TextView assistantTitle;

  public ViewGroupAssistantAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addArrowImg, @NonNull RelativeLayout assistantContent,
      @NonNull TextView assistantContentTv, @NonNull ImageView assistantImg,
      @NonNull LinearLayout assistantItem, @NonNull TextView assistantState,
      @NonNull TextView assistantTitle) {
    this.rootView = rootView;
    this.addArrowImg = addArrowImg;
    this.assistantContent = assistantContent;
    this.assistantContentTv = assistantContentTv;
    this.assistantImg = assistantImg;
    this.assistantItem = assistantItem;
    this.assistantState = assistantState;
    this.assistantTitle = assistantTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGroupAssistantAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGroupAssistantAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets its layout params apply, while attachToRoot false makes
    // inflate return the layout root itself rather than parent, which is the view bind must
    // receive.
    View root = inflater.inflate(R.layout.view_group_assistant_add_item, parent, false);
    // Attaching is a separate step done after inflation; passing true with a null parent fails at
    // addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGroupAssistantAddItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a failed lookup reports its resource name
    int id;
    // Each findChildViewById call searches below rootView, and the checks run in field order, so
    // lookups stop at the first view that is absent.
    missingId: {
      id = R.id.add_arrow_img;
      ImageView addArrowImg = ViewBindings.findChildViewById(rootView, id);
      if (addArrowImg == null) {
        break missingId;
      }

      id = R.id.assistant_content;
      RelativeLayout assistantContent = ViewBindings.findChildViewById(rootView, id);
      if (assistantContent == null) {
        break missingId;
      }

      id = R.id.assistant_content_tv;
      TextView assistantContentTv = ViewBindings.findChildViewById(rootView, id);
      if (assistantContentTv == null) {
        break missingId;
      }

      id = R.id.assistant_img;
      ImageView assistantImg = ViewBindings.findChildViewById(rootView, id);
      // Example: if only assistant_img is absent, the first three lookups succeed, id was just set
      // to R.id.assistant_img, and the break here leads to a message ending in a name of the form
      // package:id/assistant_img.
      if (assistantImg == null) {
        break missingId;
      }

      id = R.id.assistant_item;
      LinearLayout assistantItem = ViewBindings.findChildViewById(rootView, id);
      if (assistantItem == null) {
        break missingId;
      }

      id = R.id.assistant_state;
      TextView assistantState = ViewBindings.findChildViewById(rootView, id);
      if (assistantState == null) {
        break missingId;
      }

      id = R.id.assistant_title;
      TextView assistantTitle = ViewBindings.findChildViewById(rootView, id);
      if (assistantTitle == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups pass, so a root that is not a LinearLayout
      // fails here with a ClassCastException instead of the missing-view error.
      return new ViewGroupAssistantAddItemBinding((LinearLayout) rootView, addArrowImg,
          assistantContent, assistantContentTv, assistantImg, assistantItem, assistantState,
          assistantTitle);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
