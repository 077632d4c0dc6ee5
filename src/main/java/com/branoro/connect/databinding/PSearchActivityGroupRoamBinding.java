/*
 * Gives typed access to the views of the p_search_activity_group_roam layout. Callers either use
 * an inflate method, which builds the layout and passes its root to bind, or call bind on a root
 * they already have. bind looks up seventeen ids in a fixed order. It either builds the object
 * from all of them or throws, naming the first id it could not find. After construction the object
 * keeps no other state, and every field is final.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McSearchView;
import com.branoro.connect.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PSearchActivityGroupRoamBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the view it is given to LinearLayout to
   * fill this field, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView itemArrow;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final LinearLayout layoutFile;

  @NonNull
  public final LinearLayout layoutImage;

  @NonNull
  public final LinearLayout layoutNoConditionView;

  @NonNull
  public final LinearLayout layoutNoDataView;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final LinearLayout layoutVideo;

  @NonNull
  public final RecyclerView listCondition;

  @NonNull
  public final RecyclerView listData;

  @NonNull
  public final ImageView messageItemIcon;

  @NonNull
  public final TextView messageItemTitle;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView roamData;

  @NonNull
  public final McSearchView searchView;

  @NonNull
  public final TextView tvDataEmptyTips;

  @NonNull
  public final TextView tvReset;

  /**
   * Stores the given views as they are, with no lookup or check. The parameter order must match
   * the call in bind, so adding a view means changing the fields, this signature and that call
   * together.
   */
  public PSearchActivityGroupRoamBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemArrow,
      @NonNull LinearLayout itemLayout, @NonNull LinearLayout layoutFile,
      @NonNull LinearLayout layoutImage, @NonNull LinearLayout layoutNoConditionView,
      @NonNull LinearLayout layoutNoDataView, @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout layoutVideo, @NonNull RecyclerView listCondition,
      @NonNull RecyclerView listData, @NonNull ImageView messageItemIcon,
      @NonNull TextView messageItemTitle, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView roamData, @NonNull McSearchView searchView,
      @NonNull TextView tvDataEmptyTips, @NonNull TextView tvReset) {
    this.rootView = rootView;
    this.itemArrow = itemArrow;
    this.itemLayout = itemLayout;
    this.layoutFile = layoutFile;
    this.layoutImage = layoutImage;
    this.layoutNoConditionView = layoutNoConditionView;
    this.layoutNoDataView = layoutNoDataView;
    this.layoutTitle = layoutTitle;
    this.layoutVideo = layoutVideo;
    this.listCondition = listCondition;
    this.listData = listData;
    this.messageItemIcon = messageItemIcon;
    this.messageItemTitle = messageItemTitle;
    this.refreshLayout = refreshLayout;
    this.roamData = roamData;
    this.searchView = searchView;
    this.tvDataEmptyTips = tvDataEmptyTips;
    this.tvReset = tvReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it somewhere itself.
   */
  @NonNull
  public static PSearchActivityGroupRoamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchActivityGroupRoamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params suited to
    // that parent without adding the view. The add below happens only when asked, so the view is
    // added at most once.
    View root = inflater.inflate(R.layout.p_search_activity_group_roam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception is thrown even though the
    // view is already in the parent.
    return bind(root);
  }

  /**
   * Finds each child by id under rootView and returns a binding only when all are present.
   * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
   */
  @NonNull
  public static PSearchActivityGroupRoamBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block, which skips the return and reaches the
    // throw with id still holding the id that failed.
    missingId: {
      // Lookups run in this order, so only the earliest missing view is reported. For example, if
      // item_layout and tv_reset are both absent, the message names item_layout.
      id = R.id.item_arrow;
      ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemArrow == null) {
        break missingId;
      }

      id = R.id.item_layout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.layout_file;
      LinearLayout layoutFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutFile == null) {
        break missingId;
      }

      id = R.id.layout_image;
      LinearLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layout_no_condition_view;
      LinearLayout layoutNoConditionView = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoConditionView == null) {
        break missingId;
      }

      id = R.id.layout_no_data_view;
      LinearLayout layoutNoDataView = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoDataView == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_video;
      LinearLayout layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.list_condition;
      RecyclerView listCondition = ViewBindings.findChildViewById(rootView, id);
      if (listCondition == null) {
        break missingId;
      }

      id = R.id.list_data;
      RecyclerView listData = ViewBindings.findChildViewById(rootView, id);
      if (listData == null) {
        break missingId;
      }

      id = R.id.message_item_icon;
      ImageView messageItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageItemIcon == null) {
        break missingId;
      }

      id = R.id.message_item_title;
      TextView messageItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageItemTitle == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.roam_data;
      RecyclerView roamData = ViewBindings.findChildViewById(rootView, id);
      if (roamData == null) {
        break missingId;
      }

      id = R.id.search_view;
      McSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tv_data_empty_tips;
      TextView tvDataEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmptyTips == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new PSearchActivityGroupRoamBinding((LinearLayout) rootView, itemArrow, itemLayout,
          layoutFile, layoutImage, layoutNoConditionView, layoutNoDataView, layoutTitle,
          layoutVideo, listCondition, listData, messageItemIcon, messageItemTitle, refreshLayout,
          roamData, searchView, tvDataEmptyTips, tvReset);
    }
    // Turns the numeric id into its full resource name, of the form package:type/entry, so the
    // message names the view readably rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
