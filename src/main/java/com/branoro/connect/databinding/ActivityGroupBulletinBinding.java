/*
 * Binds the activity_group_bulletin layout: a ScrollView root holding a date text, a delete text,
 * an EmojiconEditText input and a word-number text. Both inflate methods inflate the layout
 * without attaching and finish in bind. bind looks up the four children by id in a fixed order and
 * throws on the first one it cannot find.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconEditText;
import com.branoro.connect.R;

public final class ActivityGroupBulletinBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Typed AppCompatTextView while the other texts are plain TextView, so the view with id date
   * must be an AppCompatTextView or a subclass of it, or the assignment in bind fails.
   */
  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final EmojiconEditText input;

  @NonNull
  public final TextView wordNumberText;

  public ActivityGroupBulletinBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatTextView dateText, @NonNull TextView deleteText,
      @NonNull EmojiconEditText input, @NonNull TextView wordNumberText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.deleteText = deleteText;
    this.input = input;
    this.wordNumberText = wordNumberText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupBulletinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupBulletinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards lets the root take the parent's layout params
    // while the flag alone decides attachment. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_group_bulletin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupBulletinBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      // Field names differ from the ids: dateText comes from date, deleteText from delete, and
      // wordNumberText from word_number.
      id = R.id.date;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.input;
      EmojiconEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.word_number;
      TextView wordNumberText = ViewBindings.findChildViewById(rootView, id);
      if (wordNumberText == null) {
        break missingId;
      }

      // Constructed only after all four lookups succeed. The cast requires a ScrollView root.
      return new ActivityGroupBulletinBinding((ScrollView) rootView, dateText, deleteText, input,
          wordNumberText);
    }
    // id holds the first lookup that came back null; getResourceName turns it into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
