/*
 * Binds the chat input bar, a LinearLayout root holding six CheckBoxes, an ImageView and a
 * TextView, together with seven FrameLayouts, a reply LinearLayout and an EmojiconEditText.
 * inflate creates the tree and passes it to bind. bind resolves sixteen ids in a fixed order and
 * returns one holder with final fields for each view and the root. The lookup order in bind
 * decides which id the error names when several are missing. The layout must keep all sixteen ids,
 * or bind throws before any caller can use the holder.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconEditText;
import com.branoro.connect.R;

public final class ViewChatInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox addButton;

  @NonNull
  public final CheckBox cameraButton;

  @NonNull
  public final CheckBox expressionButton;

  /**
   * Unlike the other button fields, favButton is a plain ImageView, not a CheckBox, so it has no
   * checked state.
   */
  @NonNull
  public final ImageView favButton;

  @NonNull
  public final CheckBox fileButton;

  @NonNull
  public final CheckBox imageButton;

  @NonNull
  public final CheckBox recordButton;

  /**
   * sendButton is a TextView, found under the id button_send.
   */
  @NonNull
  public final TextView sendButton;

  /**
   * The seven FrameLayout fields below are found under ids that begin with chat_ and end in
   * _layout, one for each button field above.
   */
  @NonNull
  public final FrameLayout addLayout;

  @NonNull
  public final FrameLayout cameraLayout;

  @NonNull
  public final FrameLayout expressionLayout;

  @NonNull
  public final FrameLayout favLayout;

  @NonNull
  public final FrameLayout fileLayout;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final FrameLayout recordLayout;

  /**
   * replyLayout is found under the id chat_reply.
   */
  @NonNull
  public final LinearLayout replyLayout;

  @NonNull
  public final EmojiconEditText inputText;

  @NonNull
  public final LinearLayout root;

  /**
   * All nineteen arguments are positional. The seven FrameLayouts and six CheckBoxes share types,
   * so a reordering in the call in bind would still compile but would bind the wrong views.
   */
  public ViewChatInputBinding(@NonNull LinearLayout rootView, @NonNull CheckBox addButton,
      @NonNull CheckBox cameraButton, @NonNull CheckBox expressionButton,
      @NonNull ImageView favButton, @NonNull CheckBox fileButton, @NonNull CheckBox imageButton,
      @NonNull CheckBox recordButton, @NonNull TextView sendButton,
      @NonNull FrameLayout addLayout, @NonNull FrameLayout cameraLayout,
      @NonNull FrameLayout expressionLayout, @NonNull FrameLayout favLayout,
      @NonNull FrameLayout fileLayout, @NonNull FrameLayout imageLayout,
      @NonNull FrameLayout recordLayout, @NonNull LinearLayout replyLayout,
      @NonNull EmojiconEditText inputText, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cameraButton = cameraButton;
    this.expressionButton = expressionButton;
    this.favButton = favButton;
    this.fileButton = fileButton;
    this.imageButton = imageButton;
    this.recordButton = recordButton;
    this.sendButton = sendButton;
    this.addLayout = addLayout;
    this.cameraLayout = cameraLayout;
    this.expressionLayout = expressionLayout;
    this.favLayout = favLayout;
    this.fileLayout = fileLayout;
    this.imageLayout = imageLayout;
    this.recordLayout = recordLayout;
    this.replyLayout = replyLayout;
    this.inputText = inputText;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, because attachToRoot is false. A true
    // attachToParent adds the view manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatInputBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id being searched, so a break leaves the first missing
    // id in id, checked from btn_add through edit_input_text.
    missingId: {
      id = R.id.btn_add;
      CheckBox addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.btn_camera;
      CheckBox cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.btn_expression;
      CheckBox expressionButton = ViewBindings.findChildViewById(rootView, id);
      if (expressionButton == null) {
        break missingId;
      }

      // favButton is looked up with the ImageView type. A CheckBox placed under btn_fav would
      // still pass this assignment, because CheckBox is a subclass of ImageView, not of CheckBox's
      // sibling types.
      id = R.id.btn_fav;
      ImageView favButton = ViewBindings.findChildViewById(rootView, id);
      if (favButton == null) {
        break missingId;
      }

      id = R.id.btn_file;
      CheckBox fileButton = ViewBindings.findChildViewById(rootView, id);
      if (fileButton == null) {
        break missingId;
      }

      id = R.id.btn_image;
      CheckBox imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.btn_record;
      CheckBox recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.button_send;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.chat_add_layout;
      FrameLayout addLayout = ViewBindings.findChildViewById(rootView, id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.chat_camera_layout;
      FrameLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.chat_expression_layout;
      FrameLayout expressionLayout = ViewBindings.findChildViewById(rootView, id);
      if (expressionLayout == null) {
        break missingId;
      }

      id = R.id.chat_fav_layout;
      FrameLayout favLayout = ViewBindings.findChildViewById(rootView, id);
      if (favLayout == null) {
        break missingId;
      }

      id = R.id.chat_file_layout;
      FrameLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.chat_image_layout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.chat_record_layout;
      FrameLayout recordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.chat_reply;
      LinearLayout replyLayout = ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }

      // The text field is found under edit_input_text and must be an EmojiconEditText; a plain
      // EditText under that id would fail the implicit cast.
      id = R.id.edit_input_text;
      EmojiconEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      // The cast runs only once all sixteen children are found. A root that is not a LinearLayout
      // throws ClassCastException instead of the missing-view error.
      LinearLayout root = (LinearLayout) rootView;

      // The argument order mirrors the constructor's parameter order exactly; root and rootView
      // are the same object.
      return new ViewChatInputBinding((LinearLayout) rootView, addButton, cameraButton,
          expressionButton, favButton, fileButton, imageButton, recordButton, sendButton,
          addLayout, cameraLayout, expressionLayout, favLayout, fileLayout, imageLayout,
          recordLayout, replyLayout, inputText, root);
    }
    // Only a break reaches here. getResourceName turns the failed id into a name of the form
    // package:id/chat_reply, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
