/*
 * Provides typed references into the share-message dialog content: a content frame, an
 * EmojiconEditText input, a selected list and a title, all under a LinearLayout root. The inflate
 * overloads create the tree and hand it to bind. bind verifies the four children one after another
 * and throws a NullPointerException naming the first ID it cannot find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconEditText;
import com.branoro.connect.R;

public final class PContactsDialogShareMessageContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Comes from the ID content, so the field name and the ID differ.
   */
  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Comes from the ID input and is cast to EmojiconEditText, so a different view type under that
   * ID throws ClassCastException.
   */
  @NonNull
  public final EmojiconEditText inputText;

  @NonNull
  public final RecyclerView selectedList;

  @NonNull
  public final TextView title;

  public PContactsDialogShareMessageContentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull EmojiconEditText inputText,
      @NonNull RecyclerView selectedList, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.inputText = inputText;
    this.selectedList = selectedList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsDialogShareMessageContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsDialogShareMessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params but not attached, so bind sees the layout's
    // root.
    View root = inflater.inflate(R.layout.p_contacts_dialog_share_message_content, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsDialogShareMessageContentBinding bind(@NonNull View rootView) {
    // Set before each lookup so the value left after a break identifies the failed child.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView,
          R.id.content);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.input;
      EmojiconEditText inputText = (EmojiconEditText) ViewBindings.findChildViewById(rootView,
          R.id.input);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.selected_list;
      RecyclerView selectedList = (RecyclerView) ViewBindings.findChildViewById(rootView,
          R.id.selected_list);
      if (selectedList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // Needs a LinearLayout root; any other root type fails this cast.
      return new PContactsDialogShareMessageContentBinding((LinearLayout) rootView, contentFrame,
          inputText, selectedList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
