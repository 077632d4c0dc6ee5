/*
 * Wraps the expandable chat panel, a RelativeLayout holding frames, a horizontal scroller and ten
 * text entries for picking or sending items. inflate creates that panel and passes its root to
 * bind. bind resolves sixteen child IDs one by one and hands them, along with the root, to an
 * eighteen-argument constructor. The first ID that cannot be found ends binding with a
 * NullPointerException carrying its resource name. Once built, the holder's final fields give
 * direct access to each view, and getRoot returns the panel root. rootView and container refer to
 * the same root object.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class ViewChatExpandLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout extendFrame;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView expandCancel;

  @NonNull
  public final RelativeLayout expandFrame;

  @NonNull
  public final HorizontalScrollView expandScroll;

  @NonNull
  public final FrameLayout scrollImageFrame;

  @NonNull
  public final TextView selectDisk;

  @NonNull
  public final TextView selectFile;

  @NonNull
  public final TextView selectMap;

  @NonNull
  public final TextView selectPhone;

  @NonNull
  public final TextView selectPhoto;

  @NonNull
  public final TextView selectPhotograph;

  @NonNull
  public final TextView selectRedPackets;

  @NonNull
  public final TextView selectVideo;

  @NonNull
  public final TextView sendOriginalPhoto;

  @NonNull
  public final TextView sendPhoto;

  @NonNull
  public final LinearLayout sendPhotoLayout;

  /**
   * Arguments are positional and many share the TextView type. Swapping two of them still
   * compiles, but the swap silently binds a field to the wrong view, so this order must match the
   * call in bind.
   */
  public ViewChatExpandLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout extendFrame, @NonNull RelativeLayout container,
      @NonNull TextView expandCancel, @NonNull RelativeLayout expandFrame,
      @NonNull HorizontalScrollView expandScroll, @NonNull FrameLayout scrollImageFrame,
      @NonNull TextView selectDisk, @NonNull TextView selectFile, @NonNull TextView selectMap,
      @NonNull TextView selectPhone, @NonNull TextView selectPhoto,
      @NonNull TextView selectPhotograph, @NonNull TextView selectRedPackets,
      @NonNull TextView selectVideo, @NonNull TextView sendOriginalPhoto,
      @NonNull TextView sendPhoto, @NonNull LinearLayout sendPhotoLayout) {
    this.rootView = rootView;
    this.extendFrame = extendFrame;
    this.container = container;
    this.expandCancel = expandCancel;
    this.expandFrame = expandFrame;
    this.expandScroll = expandScroll;
    this.scrollImageFrame = scrollImageFrame;
    this.selectDisk = selectDisk;
    this.selectFile = selectFile;
    this.selectMap = selectMap;
    this.selectPhone = selectPhone;
    this.selectPhoto = selectPhoto;
    this.selectPhotograph = selectPhotograph;
    this.selectRedPackets = selectRedPackets;
    this.selectVideo = selectVideo;
    this.sendOriginalPhoto = sendOriginalPhoto;
    this.sendPhoto = sendPhoto;
    this.sendPhotoLayout = sendPhotoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatExpandLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatExpandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater size the root with the parent's layout params.
    // Attaching is done separately below so that the inflated panel root, not the parent, is what
    // bind receives.
    View root = inflater.inflate(R.layout.view_chat_expand_layout, parent, false);
    // attachToParent true requires a non-null parent; addView is invoked on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatExpandLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Sixteen lookups run in the order listed. A layout missing both select_map and send_photo
    // reports only select_map, since the block exits at the first null.
    missingId: {
      // extendFrame is looked up under chat_extend_frame, not a name matching the field, so a
      // layout change must keep that exact ID.
      id = R.id.chat_extend_frame;
      FrameLayout extendFrame = ViewBindings.findChildViewById(rootView, id);
      if (extendFrame == null) {
        break missingId;
      }

      // The cast runs before the remaining lookups. A root that is not a RelativeLayout therefore
      // throws ClassCastException here, even if later views are also absent, and no missing-view
      // message is produced.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.expand_cancel;
      TextView expandCancel = ViewBindings.findChildViewById(rootView, id);
      if (expandCancel == null) {
        break missingId;
      }

      id = R.id.expand_frame;
      RelativeLayout expandFrame = ViewBindings.findChildViewById(rootView, id);
      if (expandFrame == null) {
        break missingId;
      }

      id = R.id.expand_scroll;
      HorizontalScrollView expandScroll = ViewBindings.findChildViewById(rootView, id);
      if (expandScroll == null) {
        break missingId;
      }

      id = R.id.scroll_image_frame;
      FrameLayout scrollImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollImageFrame == null) {
        break missingId;
      }

      id = R.id.select_disk;
      TextView selectDisk = ViewBindings.findChildViewById(rootView, id);
      if (selectDisk == null) {
        break missingId;
      }

      id = R.id.select_file;
      TextView selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = R.id.select_map;
      TextView selectMap = ViewBindings.findChildViewById(rootView, id);
      if (selectMap == null) {
        break missingId;
      }

      id = R.id.select_phone;
      TextView selectPhone = ViewBindings.findChildViewById(rootView, id);
      if (selectPhone == null) {
        break missingId;
      }

      id = R.id.select_photo;
      TextView selectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (selectPhoto == null) {
        break missingId;
      }

      id = R.id.select_photograph;
      TextView selectPhotograph = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotograph == null) {
        break missingId;
      }

      id = R.id.select_red_packets;
      TextView selectRedPackets = ViewBindings.findChildViewById(rootView, id);
      if (selectRedPackets == null) {
        break missingId;
      }

      id = R.id.select_video;
      TextView selectVideo = ViewBindings.findChildViewById(rootView, id);
      if (selectVideo == null) {
        break missingId;
      }

      id = R.id.send_original_photo;
      TextView sendOriginalPhoto = ViewBindings.findChildViewById(rootView, id);
      if (sendOriginalPhoto == null) {
        break missingId;
      }

      id = R.id.send_photo;
      TextView sendPhoto = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoto == null) {
        break missingId;
      }

      id = R.id.send_photo_layout;
      LinearLayout sendPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendPhotoLayout == null) {
        break missingId;
      }

      // This argument list must follow the constructor's parameter order exactly. The same root
      // appears as both rootView and container.
      return new ViewChatExpandLayoutBinding((RelativeLayout) rootView, extendFrame, container,
          expandCancel, expandFrame, expandScroll, scrollImageFrame, selectDisk, selectFile,
          selectMap, selectPhone, selectPhoto, selectPhotograph, selectRedPackets, selectVideo,
          sendOriginalPhoto, sendPhoto, sendPhotoLayout);
    }
    // Reached only through a break, so id holds the first ID whose lookup returned null. The
    // resource name makes the message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
