/*
 * Binds the fragment_choose_wps_send layout, a LinearLayout root holding a name label, a
 * RecyclerView and three more text views. The inflate overloads create the view tree and hand it
 * to bind, which resolves each child by ID and either returns a populated binding or throws,
 * naming the absent view. Fields are final and assigned once in the constructor, so the binding
 * reflects the tree as it was at bind time.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentChooseWpsSendBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final TextView nameText;
    /**
     * Only the view reference is held here; this class sets neither an adapter nor a layout
     * manager on it.
     */
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final TextView cancelText;
    @NonNull public final TextView sendText;
    @NonNull public final TextView sendOnlineText;public FragmentChooseWpsSendBinding(@NonNull LinearLayout rootLayout,
              @NonNull TextView nameText, @NonNull RecyclerView recyclerView,
              @NonNull TextView cancelText, @NonNull TextView sendText,
              @NonNull TextView sendOnlineText) {
             this.rootLayout = rootLayout;
             this.nameText = nameText;
             this.recyclerView = recyclerView;
             this.cancelText = cancelText;
             this.sendText = sendText;
             this.sendOnlineText = sendOnlineText;}

     @Override
     @NonNull
    public LinearLayout getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentChooseWpsSendBinding inflate(@NonNull LayoutInflater inflater) {
              // Shorthand for inflating with no parent and no attachment; the root then has no
              // parent-derived layout params.
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentChooseWpsSendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          View rootView = inflater.inflate(R.layout.fragment_choose_wps_send, parent, false);
          // Attachment happens here instead of inside the inflater, so the returned binding's root
          // is already in parent when attachToParent is true; parent must then be non-null.
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentChooseWpsSendBinding bind(@NonNull View rootView) {
          // Looks up each required child view; the first missing one is reported by its resource name.
          int id;
          // A null from any lookup breaks out of this block to the code below it, skipping the
          // constructor call. At that point id names the absent view; for example, it is
          // R.id.tv_send_online if only the last lookup fails.
          missingId:
         {
                    id = R.id.name;
                   TextView nameText = ViewBindings.findChildViewById(rootView, id);
                   if (nameText == null) {
                           break missingId;
                      }

                   id = R.id.recycler;
                   RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                     if (recyclerView == null) {
                              break missingId;
                       }

                    id = R.id.tv_cancel;
                   TextView cancelText = ViewBindings.findChildViewById(rootView, id);
                   if (cancelText == null) {
                           break missingId;
                      }

                   id = R.id.tv_send;
                   TextView sendText = ViewBindings.findChildViewById(rootView, id);
                     if (sendText == null) {
                              break missingId;
                       }

                   id = R.id.tv_send_online;
                   TextView sendOnlineText = ViewBindings.findChildViewById(rootView, id);
                     if (sendOnlineText == null) {
                              break missingId;
                       }

                    return new FragmentChooseWpsSendBinding((LinearLayout) rootView, nameText, recyclerView,
                          cancelText, sendText, sendOnlineText);
                     }
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }
 }
