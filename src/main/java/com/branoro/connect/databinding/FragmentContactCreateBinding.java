/*
 * Binds the fragment_contact_create layout under a ScrollView root, covering a checkbox with an
 * arrow, several contact rows, an organization container and text labels. Besides plain views it
 * holds one nested binding: the view at contact_group_ll_line is passed to
 * ViewCommonLineMarginLeftBinding.bind, and the result, not the raw View, is stored. Both inflate
 * paths end in bind, which performs every lookup in order and either constructs the whole object
 * or throws for the first absent ID.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentContactCreateBinding implements ViewBinding {
    /**
     * The root is a ScrollView, so bind's cast of rootView requires the layout's top element to be
     * one.
     */
    @NonNull public final ScrollView rootLayout;
    @NonNull public final ImageView arrowIcon;
    @NonNull public final CheckBox checkBox;
    @NonNull public final TextView computerText;
    @NonNull public final LinearLayout commonContactLayout;
    @NonNull public final LinearLayout computerContactLayout;
    @NonNull public final LinearLayout groupContactLayout;
    /**
     * A nested binding object rather than a View; bind builds it from the view found at
     * contact_group_ll_line.
     */
    @NonNull public final ViewCommonLineMarginLeftBinding groupLineBinding;
    @NonNull public final LinearLayout organizationContactLayout;
    @NonNull public final LinearLayout sessionContactLayout;
    @NonNull public final LinearLayout organizationContainer;
    @NonNull public final TextView organizationText;
    @NonNull public final TextView chooseTipsText;public FragmentContactCreateBinding(@NonNull ScrollView rootLayout,
              @NonNull ImageView arrowIcon, @NonNull CheckBox checkBox,
              @NonNull TextView computerText, @NonNull LinearLayout commonContactLayout,
              @NonNull LinearLayout computerContactLayout, @NonNull LinearLayout groupContactLayout,
              @NonNull ViewCommonLineMarginLeftBinding groupLineBinding,
              @NonNull LinearLayout organizationContactLayout,
              @NonNull LinearLayout sessionContactLayout,
              @NonNull LinearLayout organizationContainer, @NonNull TextView organizationText,
              @NonNull TextView chooseTipsText) {
             this.rootLayout = rootLayout;
             this.arrowIcon = arrowIcon;
             this.checkBox = checkBox;
             this.computerText = computerText;
             this.commonContactLayout = commonContactLayout;
             this.computerContactLayout = computerContactLayout;
             this.groupContactLayout = groupContactLayout;
             this.groupLineBinding = groupLineBinding;
             this.organizationContactLayout = organizationContactLayout;
             this.sessionContactLayout = sessionContactLayout;
             this.organizationContainer = organizationContainer;
             this.organizationText = organizationText;
             this.chooseTipsText = chooseTipsText;}

     @Override
     @NonNull
    public ScrollView getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentContactCreateBinding inflate(@NonNull LayoutInflater inflater) {
              // With no parent, the root is inflated without parent-derived layout params and is
              // not attached anywhere.
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentContactCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          // attach is passed as false so the inflater never adds the view itself; the branch below
          // does, and requires parent to be non-null in that case.
          View rootView = inflater.inflate(R.layout.fragment_contact_create, parent, false);
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentContactCreateBinding bind(@NonNull View rootView) {
          // Looks up each required child view; the first missing one is reported by its resource name.
          int id;
          // Twelve lookups run in this order and the first null breaks out, leaving id on that
          // view's ID; if contact_common_ll and organization_tv were both absent, only
          // contact_common_ll is named.
          missingId:
         {
                    id = R.id.arrow;
                   ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
                   if (arrowIcon == null) {
                           break missingId;
                      }

                   id = R.id.checkbox;
                   // The lookup result is cast to CheckBox, so any other class at R.id.checkbox
                   // throws ClassCastException rather than the missing-view error.
                   CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
                     if (checkBox == null) {
                              break missingId;
                       }

                    id = R.id.computer_tv;
                   TextView computerText = ViewBindings.findChildViewById(rootView, id);
                   if (computerText == null) {
                           break missingId;
                      }

                    id = R.id.contact_common_ll;
                   LinearLayout commonContactLayout = ViewBindings.findChildViewById(rootView, id);
                     if (commonContactLayout == null) {
                              break missingId;
                       }

                    id = R.id.contact_computer_ll;
                   LinearLayout computerContactLayout = ViewBindings.findChildViewById(rootView, id);
                     if (computerContactLayout == null) {
                              break missingId;
                       }

                    id = R.id.contact_group_ll;
                   LinearLayout groupContactLayout = ViewBindings.findChildViewById(rootView, id);
                     if (groupContactLayout == null) {
                              break missingId;
                       }

                    id = R.id.contact_group_ll_line;
                   // Held as a plain View here because it is only checked for presence before
                   // being handed to the nested binding's bind.
                   View groupLineBinding = ViewBindings.findChildViewById(rootView, id);
                     if (groupLineBinding == null) {
                              break missingId;
                       }
                   // Runs only after the separator view was found; whatever the nested bind throws
                   // propagates straight out of this method rather than through the missing-view
                   // message below.
                   ViewCommonLineMarginLeftBinding binding_groupLineBinding = ViewCommonLineMarginLeftBinding.bind(groupLineBinding);

                   id = R.id.contact_organization_ll;
                   LinearLayout organizationContactLayout = ViewBindings.findChildViewById(rootView, id);
                     if (organizationContactLayout == null) {
                              break missingId;
                       }

                    id = R.id.contact_session_ll;
                   LinearLayout sessionContactLayout = ViewBindings.findChildViewById(rootView, id);
                     if (sessionContactLayout == null) {
                              break missingId;
                       }

                    id = R.id.container_organization;
                   LinearLayout organizationContainer = ViewBindings.findChildViewById(rootView, id);
                     if (organizationContainer == null) {
                              break missingId;
                       }

                    id = R.id.organization_tv;
                   TextView organizationText = ViewBindings.findChildViewById(rootView, id);
                   if (organizationText == null) {
                           break missingId;
                      }

                    id = R.id.tv_choose_tips;
                   TextView chooseTipsText = ViewBindings.findChildViewById(rootView, id);
                   if (chooseTipsText == null) {
                           break missingId;
                      }

                    // Reached after all twelve lookups and the nested bind succeed; the
                    // constructor stores binding_groupLineBinding, not the raw separator view.
                    return new FragmentContactCreateBinding((ScrollView) rootView, arrowIcon, checkBox, computerText,
                          commonContactLayout, computerContactLayout, groupContactLayout, binding_groupLineBinding,
                          organizationContactLayout, sessionContactLayout, organizationContainer,
                          organizationText, chooseTipsText);
                     }
          // id is the ID assigned just before the failing lookup, so the reported resource name
          // matches the view that was null.
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }
 }
