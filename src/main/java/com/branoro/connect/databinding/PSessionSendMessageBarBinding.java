/*
 * Gives typed access to every control of the message send bar: the chat editor and its two
 * enclosing layouts, a row of action icons, the send button, the time icon and label, a quote
 * layout and a placeholder view. The inflate methods create the view tree and pass it to bind.
 * bind looks up eighteen children by id in a fixed order and throws, naming the first id it does
 * not find. Partway through, it casts the root to LinearLayout. The result is stored in rootView
 * and cast again for root, so both fields hold the same view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.ChatEditText;
import com.drarezo.session.widget.QuoteTextLayout;
import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PSessionSendMessageBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView actionScale;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView atButton;

  /**
   * Same LinearLayout as root; bind takes both from the one root view.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView captureButton;

  @NonNull
  public final ChatEditText chatEdit;

  @NonNull
  public final ConstraintLayout chatEditLayout;

  @NonNull
  public final ConstraintLayout chatEditLayoutWrapper;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView pokeButton;

  @NonNull
  public final ImageView stickerButton;

  @NonNull
  public final ImageView videoButton;

  @NonNull
  public final ImageView voiceButton;

  @NonNull
  public final McButton sendButton;

  @NonNull
  public final ImageView timeIcon;

  /**
   * Typed only as View, so a view of any class under this id satisfies bind.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final QuoteTextLayout quoteTextLayout;

  @NonNull
  public final TextView timeText;

  /**
   * Parameters follow the order in which bind finds the views, with rootView in the slot where
   * bind casts the root. Ten of them are ImageView, so swapping two of those still compiles and
   * only shows at runtime as the wrong control in a field.
   */
  public PSessionSendMessageBarBinding(@NonNull LinearLayout root,
      @NonNull ImageView actionScale, @NonNull LinearLayout buttonLayout,
      @NonNull ImageView atButton, @NonNull LinearLayout rootView,
      @NonNull ImageView captureButton, @NonNull ChatEditText chatEdit,
      @NonNull ConstraintLayout chatEditLayout,
      @NonNull ConstraintLayout chatEditLayoutWrapper, @NonNull ImageView imageButton,
      @NonNull ImageView moreButton, @NonNull ImageView pokeButton,
      @NonNull ImageView stickerButton, @NonNull ImageView videoButton,
      @NonNull ImageView voiceButton, @NonNull McButton sendButton, @NonNull ImageView timeIcon,
      @NonNull View placeholder, @NonNull QuoteTextLayout quoteTextLayout,
      @NonNull TextView timeText) {
    this.root = root;
    this.actionScale = actionScale;
    this.buttonLayout = buttonLayout;
    this.atButton = atButton;
    this.rootView = rootView;
    this.captureButton = captureButton;
    this.chatEdit = chatEdit;
    this.chatEditLayout = chatEditLayout;
    this.chatEditLayoutWrapper = chatEditLayoutWrapper;
    this.imageButton = imageButton;
    this.moreButton = moreButton;
    this.pokeButton = pokeButton;
    this.stickerButton = stickerButton;
    this.videoButton = videoButton;
    this.voiceButton = voiceButton;
    this.sendButton = sendButton;
    this.timeIcon = timeIcon;
    this.placeholder = placeholder;
    this.quoteTextLayout = quoteTextLayout;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PSessionSendMessageBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means no layout params are created for the root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionSendMessageBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params; the view is attached
    // below just when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.p_session_send_message_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionSendMessageBarBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception names the first id not found.
    int id;
    missingId: {
      id = R.id.action_scale;
      ImageView actionScale = ViewBindings.findChildViewById(rootView, id);
      if (actionScale == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.chat_bottom_at_btn;
      ImageView atButton = ViewBindings.findChildViewById(rootView, id);
      if (atButton == null) {
        break missingId;
      }

      // This cast sits between the third and fourth lookups. If the root is not a LinearLayout,
      // ClassCastException is thrown here, even when a later child id is also missing, and the
      // missing-id message is never built.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.chat_bottom_capture_btn;
      ImageView captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.chat_bottom_edit;
      ChatEditText chatEdit = ViewBindings.findChildViewById(rootView, id);
      if (chatEdit == null) {
        break missingId;
      }

      id = R.id.chat_bottom_edit_layout;
      ConstraintLayout chatEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatEditLayout == null) {
        break missingId;
      }

      id = R.id.chat_bottom_edit_layout_wrapper;
      ConstraintLayout chatEditLayoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (chatEditLayoutWrapper == null) {
        break missingId;
      }

      id = R.id.chat_bottom_img_btn;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.chat_bottom_more_btn;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.chat_bottom_poke_btn;
      ImageView pokeButton = ViewBindings.findChildViewById(rootView, id);
      if (pokeButton == null) {
        break missingId;
      }

      id = R.id.chat_bottom_sticker_btn;
      ImageView stickerButton = ViewBindings.findChildViewById(rootView, id);
      if (stickerButton == null) {
        break missingId;
      }

      id = R.id.chat_bottom_video_btn;
      ImageView videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.chat_bottom_voice_btn;
      ImageView voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.chat_send_btn;
      McButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.iv_time;
      ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.placeholder;
      // The lookup is generic, so assigning to View accepts whatever view holds this id.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.quote_text_layout;
      QuoteTextLayout quoteTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (quoteTextLayout == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the second cast of rootView yields the
      // same object as rootView_.
      return new PSessionSendMessageBarBinding((LinearLayout) rootView, actionScale, buttonLayout,
          atButton, rootView_, captureButton, chatEdit, chatEditLayout, chatEditLayoutWrapper,
          imageButton, moreButton, pokeButton, stickerButton, videoButton, voiceButton, sendButton,
          timeIcon, placeholder, quoteTextLayout, timeText);
    }
    // id still holds the lookup that failed. For a layout missing both chat_send_btn and tv_time,
    // the message names chat_send_btn, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
