/*
 * Binds the p_person_assistant_detail_activity layout, rooted at a LinearLayout, to typed fields
 * for its required child views. One of those children is not kept as a plain view. bind hands it
 * to GroupAssistantDefaultLayoutBinding.bind and stores the nested binding that returns, so the
 * included layout is reached through assistantDefaultLayout. Lookups run in a fixed order, and the
 * first missing id ends binding with a NullPointerException naming it. Both inflate overloads
 * create the tree and then go through the same bind.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.SettingOptionView;
import com.branoro.connect.R;

public final class PPersonAssistantDetailActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Nested binding built from the view with id assistant_default_layout, not that view itself.
   */
  @NonNull
  public final GroupAssistantDefaultLayoutBinding assistantDefaultLayout;

  @NonNull
  public final SettingOptionView personAssistantChatStickyTop;

  @NonNull
  public final LinearLayout personAssistantDetailLin;

  @NonNull
  public final TextView personAssistantIntroduce;

  @NonNull
  public final TextView personAssistantSkillIntroduce;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public PPersonAssistantDetailActivityBinding(@NonNull LinearLayout rootView,
      @NonNull GroupAssistantDefaultLayoutBinding assistantDefaultLayout,
      @NonNull SettingOptionView personAssistantChatStickyTop,
      @NonNull LinearLayout personAssistantDetailLin,
      @NonNull TextView personAssistantIntroduce,
      @NonNull TextView personAssistantSkillIntroduce,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.assistantDefaultLayout = assistantDefaultLayout;
    this.personAssistantChatStickyTop = personAssistantChatStickyTop;
    this.personAssistantDetailLin = personAssistantDetailLin;
    this.personAssistantIntroduce = personAssistantIntroduce;
    this.personAssistantSkillIntroduce = personAssistantSkillIntroduce;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PPersonAssistantDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PPersonAssistantDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the view handed to bind. A true attachToParent
    // then adds it with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.p_person_assistant_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PPersonAssistantDetailActivityBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // The first null lookup leaves id at that view's id and jumps past the return, so views after
    // it are not searched.
    missingId: {
      id = R.id.assistant_default_layout;
      View assistantDefaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (assistantDefaultLayout == null) {
        break missingId;
      }
      // Called only after the included view was found, so the nested bind never receives null. It
      // runs before the remaining ids here are checked.
      GroupAssistantDefaultLayoutBinding binding_assistantDefaultLayout = GroupAssistantDefaultLayoutBinding.bind(assistantDefaultLayout);

      id = R.id.person_assistant_chat_sticky_top;
      SettingOptionView personAssistantChatStickyTop = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantChatStickyTop == null) {
        break missingId;
      }

      id = R.id.person_assistant_detail_lin;
      LinearLayout personAssistantDetailLin = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantDetailLin == null) {
        break missingId;
      }

      id = R.id.person_assistant_introduce;
      TextView personAssistantIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantIntroduce == null) {
        break missingId;
      }

      id = R.id.person_assistant_skill_introduce;
      TextView personAssistantSkillIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantSkillIntroduce == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout. The nested binding
      // is passed in place of the raw included view.
      return new PPersonAssistantDetailActivityBinding((LinearLayout) rootView,
          binding_assistantDefaultLayout, personAssistantChatStickyTop, personAssistantDetailLin,
          personAssistantIntroduce, personAssistantSkillIntroduce, refreshLayout);
    }
    // getResourceName turns the kept id into a readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
