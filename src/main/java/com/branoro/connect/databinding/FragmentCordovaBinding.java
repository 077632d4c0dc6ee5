/*
 * Binds the fragment_cordova layout, a RelativeLayout root with nine children resolved by ID plus
 * a second reference to the root itself. Inflation funnels through bind, which resolves the
 * children in a fixed order and builds the binding only if all are present. Otherwise it throws
 * with the resource name of the first absent ID. rootContainer is not a child but the root under a
 * second name, so rootLayout and rootContainer always refer to the same view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class FragmentCordovaBinding implements ViewBinding {
    @NonNull public final RelativeLayout rootLayout;
    @NonNull public final ImageView closeButton;
    @NonNull public final ImageView overflowButton;
    /**
     * Set from the root view itself in bind, not from a child lookup, so it is the same object as
     * rootLayout and never triggers the missing-view error.
     */
    @NonNull public final RelativeLayout rootContainer;
    @NonNull public final RelativeLayout errorLayout;
    @NonNull public final ImageView floatBackButton;
    @NonNull public final ImageView iconImage;
    @NonNull public final RelativeLayout moduleLayout;
    @NonNull public final LinearLayout navigateButtonGroup;
    @NonNull public final TextView processText;
    @NonNull public final RelativeLayout updateModulePanel;public FragmentCordovaBinding(@NonNull RelativeLayout rootLayout,
              @NonNull ImageView closeButton, @NonNull ImageView overflowButton,
              @NonNull RelativeLayout rootContainer, @NonNull RelativeLayout errorLayout,
              @NonNull ImageView floatBackButton, @NonNull ImageView iconImage,
              @NonNull RelativeLayout moduleLayout, @NonNull LinearLayout navigateButtonGroup,
              @NonNull TextView processText, @NonNull RelativeLayout updateModulePanel) {
             this.rootLayout = rootLayout;
             this.closeButton = closeButton;
             this.overflowButton = overflowButton;
             this.rootContainer = rootContainer;
             this.errorLayout = errorLayout;
             this.floatBackButton = floatBackButton;
             this.iconImage = iconImage;
             this.moduleLayout = moduleLayout;
             this.navigateButtonGroup = navigateButtonGroup;
             this.processText = processText;
             this.updateModulePanel = updateModulePanel;}

     @Override
     @NonNull
    public RelativeLayout getRoot() {
         return rootLayout;
     }

     @NonNull
    public static FragmentCordovaBinding inflate(@NonNull LayoutInflater inflater) {
              // Inflates detached, with no parent; the caller must add getRoot to a hierarchy
              // itself.
              return inflate(inflater, null, false);
     }

      @NonNull
      public static FragmentCordovaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
          // parent is used only for layout params; the view is added by the explicit addView
          // below, which requires a non-null parent when attachToParent is true.
          View rootView = inflater.inflate(R.layout.fragment_cordova, parent, false);
          if (attachToParent) {
          parent.addView(rootView);
       }
        return bind(rootView);
       }

      @NonNull
       public static FragmentCordovaBinding bind(@NonNull View rootView) {
          // Looks up each required child view; the first missing one is reported by its resource name.
          int id;
          // Lookups are ordered, and the first null breaks here to the error path with id set to
          // its ID; for example, a layout lacking only update_module_panel is reported under that
          // name after the eight earlier checks pass.
          missingId:
         {
                    id = R.id.action_close;
                   ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
                   if (closeButton == null) {
                           break missingId;
                      }

                   id = R.id.action_overflow;
                   ImageView overflowButton = ViewBindings.findChildViewById(rootView, id);
                     if (overflowButton == null) {
                              break missingId;
                       }

                   // Taken from rootView itself rather than by ID, so it cannot be missing; the
                   // cast runs between the second and third lookups and throws ClassCastException
                   // if the root is not a RelativeLayout.
                   RelativeLayout rootContainer = (RelativeLayout) rootView;

                   id = R.id.error;
                   RelativeLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
                     if (errorLayout == null) {
                              break missingId;
                       }

                    id = R.id.float_back;
                   ImageView floatBackButton = ViewBindings.findChildViewById(rootView, id);
                   if (floatBackButton == null) {
                           break missingId;
                      }

                    id = R.id.icon_iv;
                   ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                   if (iconImage == null) {
                           break missingId;
                      }

                    id = R.id.module_layout;
                   RelativeLayout moduleLayout = ViewBindings.findChildViewById(rootView, id);
                     if (moduleLayout == null) {
                              break missingId;
                       }

                    id = R.id.navigate_button_group;
                   LinearLayout navigateButtonGroup = ViewBindings.findChildViewById(rootView, id);
                     if (navigateButtonGroup == null) {
                              break missingId;
                       }

                    id = R.id.process_tv;
                   TextView processText = ViewBindings.findChildViewById(rootView, id);
                   if (processText == null) {
                           break missingId;
                      }

                    id = R.id.update_module_panel;
                   RelativeLayout updateModulePanel = ViewBindings.findChildViewById(rootView, id);
                     if (updateModulePanel == null) {
                              break missingId;
                       }

                    // Reached only after all nine child lookups succeed, each of which searched
                    // inside rootView, so every child field refers to a view within this tree.
                    return new FragmentCordovaBinding((RelativeLayout) rootView, closeButton, overflowButton,
                          rootContainer, errorLayout, floatBackButton, iconImage, moduleLayout, navigateButtonGroup,
                          processText, updateModulePanel);
                     }
          // Because id is assigned right before each lookup and left unchanged on break, the name
          // resolved here is always the absent view's.
          String missingId = rootView.getResources().getResourceName(id);
          throw new NullPointerException("Missing required view with ID: ".concat(missingId));
       }
 }
