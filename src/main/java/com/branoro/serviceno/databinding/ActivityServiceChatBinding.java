/*
 * Binds the views of the service chat layout to typed fields so callers reach them without looking
 * each one up. inflate builds the layout and hands its root to bind, which finds every required
 * child by id, wraps the three included menu items in their own bindings, and builds the object in
 * one step. If a child is missing, bind stops at the first one and throws with that view's
 * resource name, so a binding returned by bind has every field filled.
 */
package com.branoro.serviceno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.drarezo.widget.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.drarezo.widget.kpswitch.widget.KPSwitchRootLinearLayout;
import com.branoro.serviceno.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityServiceChatBinding implements ViewBinding {
  /**
   * The inflated root of the layout, and the value getRoot returns.
   */
  @NonNull
  public final KPSwitchRootLinearLayout rootView;

  @NonNull
  public final ImageView chatAdd;

  @NonNull
  public final EditText chatContent;

  @NonNull
  public final ImageView chatKeyboard;

  @NonNull
  public final LinearLayout chatKeyboardLayout;

  @NonNull
  public final LinearLayout chatMenuLayout;

  @NonNull
  public final KPSwitchPanelLinearLayout chatPanelRoot;

  @NonNull
  public final McButton chatSend;

  @NonNull
  public final FrameLayout chatStickerPanel;

  @NonNull
  public final ImageView chatText;

  @NonNull
  public final LinearLayout chatTextLayout;

  /**
   * The same object as rootView, because bind takes it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final KPSwitchRootLinearLayout rootLayout;

  /**
   * Bindings for the three included menu item layouts, each built from the view found under its
   * include id.
   */
  @NonNull
  public final ViewServiceMenuListItemBinding menu1;

  @NonNull
  public final ViewServiceMenuListItemBinding menu2;

  @NonNull
  public final ViewServiceMenuListItemBinding menu3;

  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Stores the views as given without checking them; bind checks each for null before it calls
   * this.
   */
  public ActivityServiceChatBinding(@NonNull KPSwitchRootLinearLayout rootView,
      @NonNull ImageView chatAdd, @NonNull EditText chatContent, @NonNull ImageView chatKeyboard,
      @NonNull LinearLayout chatKeyboardLayout, @NonNull LinearLayout chatMenuLayout,
      @NonNull KPSwitchPanelLinearLayout chatPanelRoot, @NonNull McButton chatSend,
      @NonNull FrameLayout chatStickerPanel, @NonNull ImageView chatText,
      @NonNull LinearLayout chatTextLayout, @NonNull KPSwitchRootLinearLayout rootLayout,
      @NonNull ViewServiceMenuListItemBinding menu1, @NonNull ViewServiceMenuListItemBinding menu2,
      @NonNull ViewServiceMenuListItemBinding menu3, @NonNull SmartRefreshLayout pullRefreshLayout,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.chatAdd = chatAdd;
    this.chatContent = chatContent;
    this.chatKeyboard = chatKeyboard;
    this.chatKeyboardLayout = chatKeyboardLayout;
    this.chatMenuLayout = chatMenuLayout;
    this.chatPanelRoot = chatPanelRoot;
    this.chatSend = chatSend;
    this.chatStickerPanel = chatStickerPanel;
    this.chatText = chatText;
    this.chatTextLayout = chatTextLayout;
    this.rootLayout = rootLayout;
    this.menu1 = menu1;
    this.menu2 = menu2;
    this.menu3 = menu3;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public KPSwitchRootLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the inflater has no container to build layout params from, so
    // the root has none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build layout params for that
    // parent, and the addView below attaches only when asked; a true flag therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_service_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceChatBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw below with id still
    // holding the view it was looking for; only a complete set of views reaches the return.
    missingId: {
      id = R.id.chat_add;
      ImageView chatAdd = ViewBindings.findChildViewById(rootView, id);
      if (chatAdd == null) {
        break missingId;
      }

      id = R.id.chat_content;
      EditText chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      id = R.id.chat_keyboard;
      ImageView chatKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (chatKeyboard == null) {
        break missingId;
      }

      id = R.id.chat_keyboard_layout;
      LinearLayout chatKeyboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatKeyboardLayout == null) {
        break missingId;
      }

      id = R.id.chat_menu_layout;
      LinearLayout chatMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMenuLayout == null) {
        break missingId;
      }

      id = R.id.chat_panel_root;
      KPSwitchPanelLinearLayout chatPanelRoot = ViewBindings.findChildViewById(rootView, id);
      if (chatPanelRoot == null) {
        break missingId;
      }

      id = R.id.chat_send;
      McButton chatSend = ViewBindings.findChildViewById(rootView, id);
      if (chatSend == null) {
        break missingId;
      }

      id = R.id.chat_sticker_panel;
      FrameLayout chatStickerPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerPanel == null) {
        break missingId;
      }

      id = R.id.chat_text;
      ImageView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.chat_text_layout;
      LinearLayout chatTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTextLayout == null) {
        break missingId;
      }

      // The root is the root layout itself, so it is cast rather than looked up; findChildViewById
      // searches only the views beneath the given one and would not return it. A root of another
      // type throws ClassCastException here.
      KPSwitchRootLinearLayout rootLayout = (KPSwitchRootLinearLayout) rootView;

      id = R.id.menu1;
      View menu1 = ViewBindings.findChildViewById(rootView, id);
      if (menu1 == null) {
        break missingId;
      }
      // The include's view is found first so that a missing include reports its own id; the item
      // binding then looks up the views inside it.
      ViewServiceMenuListItemBinding binding_menu1 = ViewServiceMenuListItemBinding.bind(menu1);

      id = R.id.menu2;
      View menu2 = ViewBindings.findChildViewById(rootView, id);
      if (menu2 == null) {
        break missingId;
      }
      ViewServiceMenuListItemBinding binding_menu2 = ViewServiceMenuListItemBinding.bind(menu2);

      id = R.id.menu3;
      View menu3 = ViewBindings.findChildViewById(rootView, id);
      if (menu3 == null) {
        break missingId;
      }
      ViewServiceMenuListItemBinding binding_menu3 = ViewServiceMenuListItemBinding.bind(menu3);

      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // rootView is cast a second time here, so rootView and rootLayout end up as the same object.
      return new ActivityServiceChatBinding((KPSwitchRootLinearLayout) rootView, chatAdd,
          chatContent, chatKeyboard, chatKeyboardLayout, chatMenuLayout, chatPanelRoot, chatSend,
          chatStickerPanel, chatText, chatTextLayout, rootLayout, binding_menu1, binding_menu2,
          binding_menu3, pullRefreshLayout, recycleView);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its readable
    // resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
