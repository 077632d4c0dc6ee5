/*
 * Binds the right image row: the same five child views as the left image row, plus a ProgressBar,
 * a TextView and an ImageView stored as messageProgress, messageReadState and messageState, all
 * under a RelativeLayout root. Both inflate overloads create the view tree and delegate to bind.
 * bind resolves seven ids in a fixed order and raises an error naming the first one it cannot
 * find. The resulting holder is immutable, so a view that is re-inflated needs a new binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.session.widget.LoadingImageView;
import com.branoro.connect.R;

public final class ViewChatImageRightBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView chatImage;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final ProgressBar messageProgress;

  @NonNull
  public final TextView messageReadState;

  @NonNull
  public final ImageView messageState;

  /**
   * Refers to the same object as rootView, taken from the same cast in bind.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Arguments are positional, and several share a type: two TextViews and three ImageViews.
   * Swapping two of them in the call in bind would still compile but would bind the wrong views.
   */
  public ViewChatImageRightBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView chatImage, @NonNull TextView dateTime,
      @NonNull ImageView headImage, @NonNull ImageView loadingImage,
      @NonNull ProgressBar messageProgress, @NonNull TextView messageReadState,
      @NonNull ImageView messageState, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.chatImage = chatImage;
    this.dateTime = dateTime;
    this.headImage = headImage;
    this.loadingImage = loadingImage;
    this.messageProgress = messageProgress;
    this.messageReadState = messageReadState;
    this.messageState = messageState;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatImageRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatImageRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only shapes layout params. When
    // attachToParent is true the view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_image_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatImageRightBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when the block breaks, id identifies exactly the
    // view that was not found.
    missingId: {
      id = R.id.chat_image;
      LoadingImageView chatImage = ViewBindings.findChildViewById(rootView, id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      // The field loadingImage is found under the id iv_loading rather than a matching name.
      id = R.id.iv_loading;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      // The three message lookups below are what this row adds beyond the left image row. Each one
      // is required, so a layout without them fails here.
      id = R.id.message_progress;
      ProgressBar messageProgress = ViewBindings.findChildViewById(rootView, id);
      if (messageProgress == null) {
        break missingId;
      }

      id = R.id.message_read_state;
      TextView messageReadState = ViewBindings.findChildViewById(rootView, id);
      if (messageReadState == null) {
        break missingId;
      }

      id = R.id.message_state;
      ImageView messageState = ViewBindings.findChildViewById(rootView, id);
      if (messageState == null) {
        break missingId;
      }

      // The cast happens after all seven lookups succeed. A view that is not a RelativeLayout
      // throws ClassCastException instead of the missing-view error.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ViewChatImageRightBinding((RelativeLayout) rootView, chatImage, dateTime,
          headImage, loadingImage, messageProgress, messageReadState, messageState, root);
    }
    // Only a break reaches this point. getResourceName gives a name of the form
    // package:id/message_state for the failed id, and that name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
