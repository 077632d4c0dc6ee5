/*
 * Binds the fragment_contact_search_choose layout, which exposes no child views; the binding holds
 * only its LinearLayout root.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branoro.connect.R;

public final class FragmentContactSearchChooseBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;public FragmentContactSearchChooseBinding(@NonNull LinearLayout rootLayout) {
             this.rootLayout = rootLayout;
     }

     @Override
     @NonNull
    public LinearLayout getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentContactSearchChooseBinding inflate(@NonNull LayoutInflater inflater) {
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentContactSearchChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          View rootView = inflater.inflate(R.layout.fragment_contact_search_choose, parent, false);
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentContactSearchChooseBinding bind(@NonNull View rootView) {
             // With no child lookups, this explicit check is the only validation bind performs; a
             // null root throws with the message rootView.
             if (rootView == null) {
                 throw new NullPointerException("rootView");
             }

             // The cast requires the inflated root to be a LinearLayout; casting null would
             // succeed in Java, which is why the null check above must come first.
             return new FragmentContactSearchChooseBinding((LinearLayout) rootView
          );
       }
 }
