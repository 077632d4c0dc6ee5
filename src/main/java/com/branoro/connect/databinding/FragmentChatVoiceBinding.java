/*
 * Gives typed access to the fragment_chat_voice layout: a RelativeLayout root with a
 * PagerSlidingTabStrip and a ViewPager. inflate builds the tree and passes it to bind, which finds
 * both children by id and returns a binding, or throws a NullPointerException naming the first id
 * not found.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.drarezo.session.widget.PagerSlidingTabStrip;
import com.branoro.connect.R;
import com.branoro.connect.R;

public final class FragmentChatVoiceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PagerSlidingTabStrip indicator;

  @NonNull
  public final ViewPager viewPage;

  public FragmentChatVoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull PagerSlidingTabStrip indicator, @NonNull ViewPager viewPage) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.viewPage = viewPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root comes back; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_chat_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatVoiceBinding bind(@NonNull View rootView) {
    int id;
    // The tab strip is looked up before the pager, so if both are missing the error names the
    // strip's id.
    missingId: {
      id = R.id.indicator;
      PagerSlidingTabStrip indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.viewPage;
      ViewPager viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException.
      return new FragmentChatVoiceBinding((RelativeLayout) rootView, indicator, viewPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
