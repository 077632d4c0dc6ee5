/*
 * Binds the fragment_contact_book layout, a FrameLayout root with a sticky-header contacts list, a
 * Sidebar, a dialog text view and two container layouts. Creation goes through inflate into bind,
 * which looks up each child by ID in a fixed order and builds the binding only when every lookup
 * returns a view. Otherwise it throws an exception naming the first ID that had no view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 通讯录
 *
 */
public final class FragmentContactBookBinding implements ViewBinding {
    @NonNull public final FrameLayout rootLayout;
    @NonNull public final LinearLayout accessLayout;
    @NonNull public final FrameLayout callFrame;
    @NonNull public final TextView dialogText;
    /**
     * Typed as StickyListHeadersListView from the sticky-headers library; a view at lv_contacts of
     * any other class fails the cast in bind with ClassCastException.
     */
    @NonNull public final StickyListHeadersListView contactsListView;
    @NonNull public final Sidebar sidebar;public FragmentContactBookBinding(@NonNull FrameLayout rootLayout,
              @NonNull LinearLayout accessLayout, @NonNull FrameLayout callFrame,
              @NonNull TextView dialogText, @NonNull StickyListHeadersListView contactsListView,
              @NonNull Sidebar sidebar) {
             this.rootLayout = rootLayout;
             this.accessLayout = accessLayout;
             this.callFrame = callFrame;
             this.dialogText = dialogText;
             this.contactsListView = contactsListView;
             this.sidebar = sidebar;}

     @Override
     @NonNull
    public FrameLayout getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentContactBookBinding inflate(@NonNull LayoutInflater inflater) {
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentContactBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          // parent gives the inflater layout params for the root, but attaching is left to the
          // branch below, so parent must not be null when attachToParent is true.
          View rootView = inflater.inflate(R.layout.fragment_contact_book, parent, false);
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentContactBookBinding bind(@NonNull View rootView) {
          // Looks up each required child view; the first missing one is reported by its resource name.
          int id;
          // Each null result breaks to the error path, so the first absent view in the order
          // access_layout, call_frame, dialog_tv, lv_contacts, sidebar is the one reported.
          missingId:
         {
                    id = R.id.access_layout;
                   LinearLayout accessLayout = ViewBindings.findChildViewById(rootView, id);
                   if (accessLayout == null) {
                           break missingId;
                      }

                   id = R.id.call_frame;
                   FrameLayout callFrame = ViewBindings.findChildViewById(rootView, id);
                     if (callFrame == null) {
                              break missingId;
                       }

                    id = R.id.dialog_tv;
                   TextView dialogText = ViewBindings.findChildViewById(rootView, id);
                   if (dialogText == null) {
                           break missingId;
                      }

                    id = R.id.lv_contacts;
                   StickyListHeadersListView contactsListView = ViewBindings.findChildViewById(rootView, id);
                     if (contactsListView == null) {
                              break missingId;
                       }

                    id = R.id.sidebar;
                   Sidebar sidebar = ViewBindings.findChildViewById(rootView, id);
                     if (sidebar == null) {
                              break missingId;
                       }

                    // The root cast requires the layout's top view to be a FrameLayout.
                    return new FragmentContactBookBinding((FrameLayout) rootView, accessLayout, callFrame,
                          dialogText, contactsListView, sidebar);
                     }
          // Turns the numeric id into its full resource name in the package:type/entry form, so
          // the exception message shows a readable ID rather than a number.
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }
 }
