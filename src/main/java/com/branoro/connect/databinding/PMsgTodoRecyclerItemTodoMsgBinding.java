/*
 * Binds the view tree of the p_msg_todo_recycler_item_todo_msg layout, whose root is a
 * SwipeLayout, to typed fields for thirteen child views found by id. Both inflate overloads route
 * through bind. bind checks each required id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. The root is exposed twice, as rootView and itemSwipeLayout,
 * both pointing at the same SwipeLayout object. Every field is final, so a binding stays tied to
 * the one tree it was created from.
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

import com.daimajia.swipe.SwipeLayout;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.SwipeOptionLayout;
import com.branoro.connect.R;

public final class PMsgTodoRecyclerItemTodoMsgBinding implements ViewBinding {
  /**
   * The root SwipeLayout returned by getRoot; bind passes this same object again for
   * itemSwipeLayout.
   */
  @NonNull
  public final SwipeLayout rootView;

  @NonNull
  public final TextView actionDelete;

  @NonNull
  public final McButton actionReply;

  @NonNull
  public final TextView actionSelect;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final SwipeOptionLayout bottomLayout;

  @NonNull
  public final McCheckBox checkbox;

  @NonNull
  public final TextView content;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView from;

  @NonNull
  public final LinearLayout fromLayout;

  @NonNull
  public final ConstraintLayout itemLayout;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is identical to rootView.
   */
  @NonNull
  public final SwipeLayout itemSwipeLayout;

  @NonNull
  public final TextView name;

  /**
   * The parameters end with name before itemSwipeLayout, unlike the field order. bind passes its
   * arguments in this parameter order, so any reordering here must be matched there.
   */
  public PMsgTodoRecyclerItemTodoMsgBinding(@NonNull SwipeLayout rootView,
      @NonNull TextView actionDelete, @NonNull McButton actionReply,
      @NonNull TextView actionSelect, @NonNull ImageView avatar,
      @NonNull SwipeOptionLayout bottomLayout, @NonNull McCheckBox checkbox,
      @NonNull TextView content, @NonNull LinearLayout contentLayout, @NonNull TextView date,
      @NonNull TextView from, @NonNull LinearLayout fromLayout,
      @NonNull ConstraintLayout itemLayout, @NonNull TextView name,
      @NonNull SwipeLayout itemSwipeLayout) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionReply = actionReply;
    this.actionSelect = actionSelect;
    this.avatar = avatar;
    this.bottomLayout = bottomLayout;
    this.checkbox = checkbox;
    this.content = content;
    this.contentLayout = contentLayout;
    this.date = date;
    this.from = from;
    this.fromLayout = fromLayout;
    this.itemLayout = itemLayout;
    this.itemSwipeLayout = itemSwipeLayout;
    this.name = name;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PMsgTodoRecyclerItemTodoMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attach, so the returned root has no parent layout
    // params and is not in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PMsgTodoRecyclerItemTodoMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the inflated SwipeLayout rather than the parent; a
    // parent, if given, still supplies layout params. With attachToParent true the parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.p_msg_todo_recycler_item_todo_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PMsgTodoRecyclerItemTodoMsgBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Each lookup sets id first and then breaks out on null. If checkbox is missing, for example,
    // id holds R.id.checkbox, content through name are skipped, and the message names checkbox.
    missingId: {
      id = R.id.action_delete;
      TextView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_reply;
      McButton actionReply = ViewBindings.findChildViewById(rootView, id);
      if (actionReply == null) {
        break missingId;
      }

      id = R.id.action_select;
      TextView actionSelect = ViewBindings.findChildViewById(rootView, id);
      if (actionSelect == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      SwipeOptionLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.from;
      TextView from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.from_layout;
      LinearLayout fromLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromLayout == null) {
        break missingId;
      }

      id = R.id.item_layout;
      ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root needs no lookup. This cast throws ClassCastException when bind is handed a view
      // that is not a SwipeLayout, even after all thirteen children were found.
      SwipeLayout itemSwipeLayout = (SwipeLayout) rootView;

      return new PMsgTodoRecyclerItemTodoMsgBinding(itemSwipeLayout, actionDelete,
          actionReply, actionSelect, avatar, bottomLayout, checkbox, content, contentLayout, date,
          from, fromLayout, itemLayout, name, itemSwipeLayout);
    }
    // Only reached through a break, with id naming the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
