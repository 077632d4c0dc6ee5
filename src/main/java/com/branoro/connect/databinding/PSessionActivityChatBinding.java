/*
 * Gives typed access to the views of the chat screen layout, so callers use fields instead of
 * repeated ID lookups. Both inflate overloads load R.layout.p_session_activity_chat and hand the
 * resulting root to bind, which is also the entry point when a view tree already exists. bind
 * resolves thirteen child IDs in a fixed order and wraps two of them, the send bar and the
 * message-more bar, in their own nested bindings before it builds the instance. Every field is
 * final and is set once by the constructor, so an instance stays tied to the tree it was built
 * from.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.widget.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.branoro.connect.R;

public final class PSessionActivityChatBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind fills it by casting the view it was
   * given to CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Looked up under R.id.appbar, so the ID's spelling differs from the field name.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View bottomFunctionLine;

  /**
   * Holds a nested binding, not a view: bind finds the view under R.id.chat_bottom_bar and passes
   * it to that binding's bind, whose fields then reach the send bar's children.
   */
  @NonNull
  public final PSessionSendMessageBarBinding chatBottomBar;

  @NonNull
  public final FrameLayout chatGalleryPanel;

  @NonNull
  public final FrameLayout chatListLayout;

  @NonNull
  public final FrameLayout chatOptionsPanel;

  @NonNull
  public final KPSwitchPanelFrameLayout chatPanelRoot;

  @NonNull
  public final FrameLayout chatStickerPanel;

  @NonNull
  public final FrameLayout chatVoicePanel;

  @NonNull
  public final RecyclerView groupAppList;

  @NonNull
  public final TextView mixinNoAuth;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Also a nested binding, built the same way from the view found under R.id.view_message_more.
   */
  @NonNull
  public final PSessionMessageMoreBarBinding viewMessageMore;

  public PSessionActivityChatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull View bottomFunctionLine,
      @NonNull PSessionSendMessageBarBinding chatBottomBar,
      @NonNull FrameLayout chatGalleryPanel, @NonNull FrameLayout chatListLayout,
      @NonNull FrameLayout chatOptionsPanel, @NonNull KPSwitchPanelFrameLayout chatPanelRoot,
      @NonNull FrameLayout chatStickerPanel, @NonNull FrameLayout chatVoicePanel,
      @NonNull RecyclerView groupAppList, @NonNull TextView mixinNoAuth, @NonNull Toolbar toolbar,
      @NonNull PSessionMessageMoreBarBinding viewMessageMore) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomFunctionLine = bottomFunctionLine;
    this.chatBottomBar = chatBottomBar;
    this.chatGalleryPanel = chatGalleryPanel;
    this.chatListLayout = chatListLayout;
    this.chatOptionsPanel = chatOptionsPanel;
    this.chatPanelRoot = chatPanelRoot;
    this.chatStickerPanel = chatStickerPanel;
    this.chatVoicePanel = chatVoicePanel;
    this.groupAppList = groupAppList;
    this.mixinNoAuth = mixinNoAuth;
    this.toolbar = toolbar;
    this.viewMessageMore = viewMessageMore;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PSessionActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached and without parent layout params, so the
    // caller has to place getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSessionActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false because with true the inflater would return the parent, and bind needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.p_session_activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSessionActivityChatBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one breaks out to the exception.
    int id;
    // id is written before each lookup, so after a break it holds the ID that failed, and every
    // failure shares the single throw after the labeled block.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_function_line;
      View bottomFunctionLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunctionLine == null) {
        break missingId;
      }

      id = R.id.chat_bottom_bar;
      // Kept as a plain View because only the nested binding built from it is stored.
      View chatBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (chatBottomBar == null) {
        break missingId;
      }
      // The nested bind runs right after its own lookup, before later IDs such as
      // chat_gallery_panel are checked.
      PSessionSendMessageBarBinding binding_chatBottomBar = PSessionSendMessageBarBinding.bind(chatBottomBar);

      id = R.id.chat_gallery_panel;
      FrameLayout chatGalleryPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatGalleryPanel == null) {
        break missingId;
      }

      id = R.id.chat_list_layout;
      FrameLayout chatListLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatListLayout == null) {
        break missingId;
      }

      id = R.id.chat_options_panel;
      FrameLayout chatOptionsPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatOptionsPanel == null) {
        break missingId;
      }

      id = R.id.chat_panel_root;
      KPSwitchPanelFrameLayout chatPanelRoot = ViewBindings.findChildViewById(rootView, id);
      if (chatPanelRoot == null) {
        break missingId;
      }

      id = R.id.chat_sticker_panel;
      FrameLayout chatStickerPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatStickerPanel == null) {
        break missingId;
      }

      id = R.id.chat_voice_panel;
      FrameLayout chatVoicePanel = ViewBindings.findChildViewById(rootView, id);
      if (chatVoicePanel == null) {
        break missingId;
      }

      id = R.id.group_app_list;
      RecyclerView groupAppList = ViewBindings.findChildViewById(rootView, id);
      if (groupAppList == null) {
        break missingId;
      }

      id = R.id.mixin_no_auth;
      TextView mixinNoAuth = ViewBindings.findChildViewById(rootView, id);
      if (mixinNoAuth == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_message_more;
      View viewMessageMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMessageMore == null) {
        break missingId;
      }
      PSessionMessageMoreBarBinding binding_viewMessageMore = PSessionMessageMoreBarBinding.bind(viewMessageMore);

      // Reached only when all thirteen lookups succeed. The cast needs the passed root to be a
      // CoordinatorLayout; any other type throws ClassCastException here, after every child was
      // found.
      return new PSessionActivityChatBinding((CoordinatorLayout) rootView, appBar,
          bottomFunctionLine, binding_chatBottomBar, chatGalleryPanel, chatListLayout,
          chatOptionsPanel, chatPanelRoot, chatStickerPanel, chatVoicePanel, groupAppList,
          mixinNoAuth, toolbar, binding_viewMessageMore);
    }
    // getResourceName turns the integer ID into its full name in package:id/entry form, so the
    // message names the missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
