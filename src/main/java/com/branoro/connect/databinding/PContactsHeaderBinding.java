/*
 * Exposes the contacts header layout, a LinearLayout root, as twelve typed child views plus a
 * nested binding for its included search view. Callers create it through inflate, which builds the
 * view tree and hands it to bind, or they call bind on an existing root. bind checks each child ID
 * in a fixed order and reports the first one missing, so an instance exists only when every listed
 * view is present. The fields are public and final, so they point at the same views for the life
 * of the binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PContactsHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton assistantImage;

  @NonNull
  public final LinearLayoutCompat fileTranLayout;

  @NonNull
  public final AppCompatImageButton groupIb;

  @NonNull
  public final LinearLayoutCompat groupLayout;

  @NonNull
  public final LinearLayoutCompat navLayout;

  @NonNull
  public final AppCompatImageButton organizationIb;

  @NonNull
  public final LinearLayoutCompat organizationLayout;

  @NonNull
  public final AppCompatImageButton pcImage;

  @NonNull
  public final RelativeLayout personAssistantLayout;

  @NonNull
  public final TextView personAssistantName;

  /**
   * Holds a binding object rather than a view. bind finds the included root with ID search and
   * wraps it with ViewMcGrayCommonSearchBinding.bind, so that layout's children are reached
   * through this field.
   */
  @NonNull
  public final ViewMcGrayCommonSearchBinding search;

  @NonNull
  public final AppCompatImageButton serviceNoIb;

  @NonNull
  public final LinearLayoutCompat serviceNoLayout;

  /**
   * Stores the references as given, without null checks. The NonNull annotations only document
   * that bind passes found views, so direct callers must supply real views themselves.
   */
  public PContactsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton assistantImage,
      @NonNull LinearLayoutCompat fileTranLayout, @NonNull AppCompatImageButton groupIb,
      @NonNull LinearLayoutCompat groupLayout, @NonNull LinearLayoutCompat navLayout,
      @NonNull AppCompatImageButton organizationIb, @NonNull LinearLayoutCompat organizationLayout,
      @NonNull AppCompatImageButton pcImage, @NonNull RelativeLayout personAssistantLayout,
      @NonNull TextView personAssistantName, @NonNull ViewMcGrayCommonSearchBinding search,
      @NonNull AppCompatImageButton serviceNoIb, @NonNull LinearLayoutCompat serviceNoLayout) {
    this.rootView = rootView;
    this.assistantImage = assistantImage;
    this.fileTranLayout = fileTranLayout;
    this.groupIb = groupIb;
    this.groupLayout = groupLayout;
    this.navLayout = navLayout;
    this.organizationIb = organizationIb;
    this.organizationLayout = organizationLayout;
    this.pcImage = pcImage;
    this.personAssistantLayout = personAssistantLayout;
    this.personAssistantName = personAssistantName;
    this.search = search;
    this.serviceNoIb = serviceNoIb;
    this.serviceNoLayout = serviceNoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PContactsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PContactsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, so root stays the inflated LinearLayout. It is
    // attached by hand afterwards, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.p_contacts_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PContactsHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception that names its ID.
    int id;
    missingId: {
      // Lookups run in field order and id is overwritten before each one. When several views are
      // missing, the exception names the first in this sequence, assistant_image before
      // file_tran_layout and so on.
      id = R.id.assistant_image;
      AppCompatImageButton assistantImage = ViewBindings.findChildViewById(rootView, id);
      if (assistantImage == null) {
        break missingId;
      }

      id = R.id.file_tran_layout;
      LinearLayoutCompat fileTranLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileTranLayout == null) {
        break missingId;
      }

      id = R.id.group_ib;
      AppCompatImageButton groupIb = ViewBindings.findChildViewById(rootView, id);
      if (groupIb == null) {
        break missingId;
      }

      id = R.id.group_layout;
      LinearLayoutCompat groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.nav_layout;
      LinearLayoutCompat navLayout = ViewBindings.findChildViewById(rootView, id);
      if (navLayout == null) {
        break missingId;
      }

      id = R.id.organization_ib;
      AppCompatImageButton organizationIb = ViewBindings.findChildViewById(rootView, id);
      if (organizationIb == null) {
        break missingId;
      }

      id = R.id.organization_layout;
      LinearLayoutCompat organizationLayout = ViewBindings.findChildViewById(rootView, id);
      if (organizationLayout == null) {
        break missingId;
      }

      id = R.id.pc_image;
      AppCompatImageButton pcImage = ViewBindings.findChildViewById(rootView, id);
      if (pcImage == null) {
        break missingId;
      }

      id = R.id.person_assistant_layout;
      RelativeLayout personAssistantLayout = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantLayout == null) {
        break missingId;
      }

      id = R.id.person_assistant_name;
      TextView personAssistantName = ViewBindings.findChildViewById(rootView, id);
      if (personAssistantName == null) {
        break missingId;
      }

      id = R.id.search;
      // Fetched as a plain View because it is the root of an included layout, which is handed to
      // its own binding below.
      View search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }
      // Any exception thrown inside the nested bind is not routed through missingId; it leaves
      // this method as thrown.
      ViewMcGrayCommonSearchBinding searchBinding = ViewMcGrayCommonSearchBinding.bind(search);

      id = R.id.service_no_ib;
      AppCompatImageButton serviceNoIb = ViewBindings.findChildViewById(rootView, id);
      if (serviceNoIb == null) {
        break missingId;
      }

      id = R.id.service_no_layout;
      LinearLayoutCompat serviceNoLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceNoLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // LinearLayout.
      return new PContactsHeaderBinding((LinearLayout) rootView, assistantImage, fileTranLayout,
          groupIb, groupLayout, navLayout, organizationIb, organizationLayout, pcImage,
          personAssistantLayout, personAssistantName, searchBinding, serviceNoIb, serviceNoLayout);
    }
    // Reached only through break, with id holding the lookup that failed. getResourceName turns
    // that integer into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
