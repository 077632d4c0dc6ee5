/*
 * Binds the rich red packet layout, a RelativeLayout root holding an image, a subtitle, an
 * emoji-capable title and a type text. inflate builds the view tree, and bind resolves the four
 * children by id in order: image, subtitle, title, type. Construction happens only once every
 * lookup succeeds; the first failure jumps out of the labelled block and throws naming that id.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.connect.R;

public final class ViewRichRedPacketBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRedPack;

  @NonNull
  public final TextView redPacketSubtitle;

  @NonNull
  public final EmojiconTextView tvTitle;

  @NonNull
  public final TextView tvType;

  public ViewRichRedPacketBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivRedPack,
      @NonNull TextView redPacketSubtitle, @NonNull EmojiconTextView tvTitle,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.ivRedPack = ivRedPack;
    this.redPacketSubtitle = redPacketSubtitle;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRichRedPacketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRichRedPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so parent only shapes its layout parameters; addView then
    // attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rich_red_packet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRichRedPacketBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.red_pack_iv;
      ImageView ivRedPack = ViewBindings.findChildViewById(rootView, id);
      if (ivRedPack == null) {
        break missingId;
      }

      id = R.id.red_packet_subtitle;
      TextView redPacketSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (redPacketSubtitle == null) {
        break missingId;
      }

      id = R.id.red_packet_title;
      // findChildViewById is generic, so the cast to EmojiconTextView happens at this assignment;
      // a red_packet_title view of another type throws ClassCastException instead of reaching the
      // null check.
      EmojiconTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.red_packet_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root is cast only here, after all four children were found.
      return new ViewRichRedPacketBinding((RelativeLayout) rootView, ivRedPack, redPacketSubtitle,
          tvTitle, tvType);
    }
    // id still holds the failed lookup, for example red_packet_type if only the last child is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
