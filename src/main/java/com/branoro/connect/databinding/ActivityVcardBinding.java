/*
 * Wraps a view hierarchy inflated from R.layout.activity_vcard in an object whose final fields
 * point directly at its child views, so callers never repeat the id lookups. The two inflate
 * methods build the hierarchy and pass its root to bind. bind looks up every required id in a
 * fixed order and then either builds the binding through the constructor or throws, naming the
 * first id it could not find. After that the binding holds only these references and never checks
 * them again, so a view later removed from the hierarchy stays referenced here.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Implements ViewBinding so shared code can reach the root through getRoot. An instance is meant
 * to come from bind, which makes sure every field refers to a view found under that root before
 * the constructor runs.
 */
public final class ActivityVcardBinding implements ViewBinding {
  /**
   * The top view of the layout: the same object passed to bind, cast to RelativeLayout. bind looks
   * up only views below it, so none of the child fields can refer to this root.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final LinearLayout accountLl;

  @NonNull
  public final RelativeLayout addOrDel;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout containerEmployee;

  @NonNull
  public final LinearLayout containerJobPosition;

  @NonNull
  public final TextView department;

  @NonNull
  public final LinearLayout departmentLl;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView emailIv;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView employee;

  @NonNull
  public final TextView insideCornet;

  @NonNull
  public final ImageView insideCornetCall;

  @NonNull
  public final TextView insideCornetTitle;

  @NonNull
  public final TextView jobPosition;

  @NonNull
  public final LinearLayout llVcardExt;

  /**
   * A ScrollView found under the root by R.id.main_layout. It is a different object from rootView,
   * the RelativeLayout at the top, so code that needs the screen's outer view should use getRoot
   * instead.
   */
  @NonNull
  public final ScrollView mainLayout;

  @NonNull
  public final LinearLayout majorLayout;

  @NonNull
  public final TextView mideaCornet;

  @NonNull
  public final ImageView mideaCornetCall;

  @NonNull
  public final TextView mideaCornetTitle;

  /**
   * mobile, mobileCall and mobileTitle each come from their own id, so each may sit anywhere under
   * the root. bind fails if any one of them is absent, even when the others are present.
   */
  @NonNull
  public final TextView mobile;

  @NonNull
  public final ImageView mobileCall;

  @NonNull
  public final TextView mobileTitle;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView phoneCall;

  @NonNull
  public final TextView phoneNo;

  @NonNull
  public final ImageView phoneNoCall;

  @NonNull
  public final TextView phoneNoTitle;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final ImageView settingLanguageNext;

  @NonNull
  public final RelativeLayout startChat;

  @NonNull
  public final TextView tvAddOrDel;

  @NonNull
  public final TextView tvDeptLabel;

  @NonNull
  public final TextView tvFullname;

  @NonNull
  public final TextView tvStartChat;

  /**
   * The view fields from here on are typed RelativeLayout. If the layout gives one of these ids to
   * a view of another class, bind fails with a ClassCastException at that lookup rather than with
   * the missing-view message.
   */
  @NonNull
  public final RelativeLayout viewEmail;

  @NonNull
  public final RelativeLayout viewMobile;

  @NonNull
  public final RelativeLayout viewPhoneNo;

  @NonNull
  public final RelativeLayout viewTelephone;

  @NonNull
  public final RelativeLayout viewWorkAddress;

  @NonNull
  public final RelativeLayout viewWorkNo;

  @NonNull
  public final LinearLayout vitaeLl;

  @NonNull
  public final TextView workAddress;

  @NonNull
  public final TextView workAddressTitle;

  @NonNull
  public final TextView workNo;

  @NonNull
  public final ImageView workNoCall;

  @NonNull
  public final TextView workNoTitle;

  /**
   * Only stores references and checks nothing, so a caller that bypasses bind must supply views
   * from one hierarchy itself. The parameters follow the field order, and bind passes its locals
   * in that same order.
   */
  public ActivityVcardBinding(@NonNull RelativeLayout rootView, @NonNull TextView account,
      @NonNull LinearLayout accountLl, @NonNull RelativeLayout addOrDel, @NonNull TextView address,
      @NonNull TextView addressTitle, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout containerEmployee, @NonNull LinearLayout containerJobPosition,
      @NonNull TextView department, @NonNull LinearLayout departmentLl, @NonNull TextView email,
      @NonNull ImageView emailIv, @NonNull TextView emailTitle, @NonNull TextView employee,
      @NonNull TextView insideCornet, @NonNull ImageView insideCornetCall,
      @NonNull TextView insideCornetTitle, @NonNull TextView jobPosition,
      @NonNull LinearLayout llVcardExt, @NonNull ScrollView mainLayout,
      @NonNull LinearLayout majorLayout, @NonNull TextView mideaCornet,
      @NonNull ImageView mideaCornetCall, @NonNull TextView mideaCornetTitle,
      @NonNull TextView mobile, @NonNull ImageView mobileCall, @NonNull TextView mobileTitle,
      @NonNull TextView phone, @NonNull ImageView phoneCall, @NonNull TextView phoneNo,
      @NonNull ImageView phoneNoCall, @NonNull TextView phoneNoTitle, @NonNull TextView phoneTitle,
      @NonNull ImageView settingLanguageNext, @NonNull RelativeLayout startChat,
      @NonNull TextView tvAddOrDel, @NonNull TextView tvDeptLabel, @NonNull TextView tvFullname,
      @NonNull TextView tvStartChat, @NonNull RelativeLayout viewEmail,
      @NonNull RelativeLayout viewMobile, @NonNull RelativeLayout viewPhoneNo,
      @NonNull RelativeLayout viewTelephone, @NonNull RelativeLayout viewWorkAddress,
      @NonNull RelativeLayout viewWorkNo, @NonNull LinearLayout vitaeLl,
      @NonNull TextView workAddress, @NonNull TextView workAddressTitle, @NonNull TextView workNo,
      @NonNull ImageView workNoCall, @NonNull TextView workNoTitle) {
    // Plain assignments with no lookup and no null test. The @NonNull marks are annotations for
    // tools only, so a null argument would be stored as is and fail only when that field is later
    // used.
    this.rootView = rootView;
    this.account = account;
    this.accountLl = accountLl;
    this.addOrDel = addOrDel;
    this.address = address;
    this.addressTitle = addressTitle;
    this.bottomLayout = bottomLayout;
    this.containerEmployee = containerEmployee;
    this.containerJobPosition = containerJobPosition;
    this.department = department;
    this.departmentLl = departmentLl;
    this.email = email;
    this.emailIv = emailIv;
    this.emailTitle = emailTitle;
    this.employee = employee;
    this.insideCornet = insideCornet;
    this.insideCornetCall = insideCornetCall;
    this.insideCornetTitle = insideCornetTitle;
    this.jobPosition = jobPosition;
    this.llVcardExt = llVcardExt;
    this.mainLayout = mainLayout;
    this.majorLayout = majorLayout;
    this.mideaCornet = mideaCornet;
    this.mideaCornetCall = mideaCornetCall;
    this.mideaCornetTitle = mideaCornetTitle;
    this.mobile = mobile;
    this.mobileCall = mobileCall;
    this.mobileTitle = mobileTitle;
    this.phone = phone;
    this.phoneCall = phoneCall;
    this.phoneNo = phoneNo;
    this.phoneNoCall = phoneNoCall;
    this.phoneNoTitle = phoneNoTitle;
    this.phoneTitle = phoneTitle;
    this.settingLanguageNext = settingLanguageNext;
    this.startChat = startChat;
    this.tvAddOrDel = tvAddOrDel;
    this.tvDeptLabel = tvDeptLabel;
    this.tvFullname = tvFullname;
    this.tvStartChat = tvStartChat;
    this.viewEmail = viewEmail;
    this.viewMobile = viewMobile;
    this.viewPhoneNo = viewPhoneNo;
    this.viewTelephone = viewTelephone;
    this.viewWorkAddress = viewWorkAddress;
    this.viewWorkNo = viewWorkNo;
    this.vitaeLl = vitaeLl;
    this.workAddress = workAddress;
    this.workAddressTitle = workAddressTitle;
    this.workNo = workNo;
    this.workNoCall = workNoCall;
    this.workNoTitle = workNoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root whichever path built the binding. This is the view to hand to
    // setContentView or add to a container.
    return rootView;
  }

  @NonNull
  public static ActivityVcardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes get no parent to build LayoutParams from,
    // and the caller receives a detached view that it must attach itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. false keeps
    // it from attaching here, because attaching is done in the next step and would otherwise
    // happen twice.
    View root = inflater.inflate(R.layout.activity_vcard, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView, so that
    // combination requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown while
    // the new root is already in the parent.
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout root of this layout. Each child is found with
   * ViewBindings.findChildViewById among the views under it, and the first id that cannot be found
   * ends the whole search.
   */
  @NonNull
  public static ActivityVcardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed and the code below can report it.
    int id;
    // A labeled block used as a single exit. Every failed lookup breaks here and skips both the
    // remaining lookups and the constructor, so a binding with a null field can never be built
    // this way.
    missingId: {
      // The id is stored before each lookup, not after, because the break leaves no other record
      // of which lookup failed.
      id = R.id.account;
      // findChildViewById returns a generic type and the assignment casts it. A view of another
      // class under this id throws a ClassCastException here instead of producing null.
      TextView account = ViewBindings.findChildViewById(rootView, id);
      // null means no view under the root carries this id. For example, if R.id.email were
      // missing, the first ten lookups would succeed and the eleventh would break with id set to
      // R.id.email.
      if (account == null) {
        break missingId;
      }

      id = R.id.account_ll;
      LinearLayout accountLl = ViewBindings.findChildViewById(rootView, id);
      if (accountLl == null) {
        break missingId;
      }

      id = R.id.add_or_del;
      RelativeLayout addOrDel = ViewBindings.findChildViewById(rootView, id);
      if (addOrDel == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_title;
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.container_employee;
      LinearLayout containerEmployee = ViewBindings.findChildViewById(rootView, id);
      if (containerEmployee == null) {
        break missingId;
      }

      id = R.id.container_job_position;
      LinearLayout containerJobPosition = ViewBindings.findChildViewById(rootView, id);
      if (containerJobPosition == null) {
        break missingId;
      }

      id = R.id.department;
      TextView department = ViewBindings.findChildViewById(rootView, id);
      if (department == null) {
        break missingId;
      }

      id = R.id.department_ll;
      LinearLayout departmentLl = ViewBindings.findChildViewById(rootView, id);
      if (departmentLl == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_iv;
      ImageView emailIv = ViewBindings.findChildViewById(rootView, id);
      if (emailIv == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.employee;
      TextView employee = ViewBindings.findChildViewById(rootView, id);
      if (employee == null) {
        break missingId;
      }

      id = R.id.inside_cornet;
      TextView insideCornet = ViewBindings.findChildViewById(rootView, id);
      if (insideCornet == null) {
        break missingId;
      }

      id = R.id.inside_cornet_call;
      ImageView insideCornetCall = ViewBindings.findChildViewById(rootView, id);
      if (insideCornetCall == null) {
        break missingId;
      }

      id = R.id.inside_cornet_title;
      TextView insideCornetTitle = ViewBindings.findChildViewById(rootView, id);
      if (insideCornetTitle == null) {
        break missingId;
      }

      id = R.id.job_position;
      TextView jobPosition = ViewBindings.findChildViewById(rootView, id);
      if (jobPosition == null) {
        break missingId;
      }

      id = R.id.ll_vcard_ext;
      LinearLayout llVcardExt = ViewBindings.findChildViewById(rootView, id);
      if (llVcardExt == null) {
        break missingId;
      }

      // Looked up like any other child. Being a ScrollView does not make it the root, and it is
      // not searched separately for the views inside it.
      id = R.id.main_layout;
      ScrollView mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.major_layout;
      LinearLayout majorLayout = ViewBindings.findChildViewById(rootView, id);
      if (majorLayout == null) {
        break missingId;
      }

      id = R.id.midea_cornet;
      TextView mideaCornet = ViewBindings.findChildViewById(rootView, id);
      if (mideaCornet == null) {
        break missingId;
      }

      id = R.id.midea_cornet_call;
      ImageView mideaCornetCall = ViewBindings.findChildViewById(rootView, id);
      if (mideaCornetCall == null) {
        break missingId;
      }

      id = R.id.midea_cornet_title;
      TextView mideaCornetTitle = ViewBindings.findChildViewById(rootView, id);
      if (mideaCornetTitle == null) {
        break missingId;
      }

      id = R.id.mobile;
      TextView mobile = ViewBindings.findChildViewById(rootView, id);
      if (mobile == null) {
        break missingId;
      }

      id = R.id.mobile_call;
      ImageView mobileCall = ViewBindings.findChildViewById(rootView, id);
      if (mobileCall == null) {
        break missingId;
      }

      id = R.id.mobile_title;
      TextView mobileTitle = ViewBindings.findChildViewById(rootView, id);
      if (mobileTitle == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_call;
      ImageView phoneCall = ViewBindings.findChildViewById(rootView, id);
      if (phoneCall == null) {
        break missingId;
      }

      id = R.id.phone_no;
      TextView phoneNo = ViewBindings.findChildViewById(rootView, id);
      if (phoneNo == null) {
        break missingId;
      }

      id = R.id.phone_no_call;
      ImageView phoneNoCall = ViewBindings.findChildViewById(rootView, id);
      if (phoneNoCall == null) {
        break missingId;
      }

      id = R.id.phone_no_title;
      TextView phoneNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneNoTitle == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.setting_language_next;
      ImageView settingLanguageNext = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguageNext == null) {
        break missingId;
      }

      id = R.id.start_chat;
      RelativeLayout startChat = ViewBindings.findChildViewById(rootView, id);
      if (startChat == null) {
        break missingId;
      }

      id = R.id.tv_add_or_del;
      TextView tvAddOrDel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddOrDel == null) {
        break missingId;
      }

      id = R.id.tv_dept_label;
      TextView tvDeptLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeptLabel == null) {
        break missingId;
      }

      id = R.id.tv_fullname;
      TextView tvFullname = ViewBindings.findChildViewById(rootView, id);
      if (tvFullname == null) {
        break missingId;
      }

      id = R.id.tv_start_chat;
      TextView tvStartChat = ViewBindings.findChildViewById(rootView, id);
      if (tvStartChat == null) {
        break missingId;
      }

      id = R.id.view_email;
      RelativeLayout viewEmail = ViewBindings.findChildViewById(rootView, id);
      if (viewEmail == null) {
        break missingId;
      }

      id = R.id.view_mobile;
      RelativeLayout viewMobile = ViewBindings.findChildViewById(rootView, id);
      if (viewMobile == null) {
        break missingId;
      }

      id = R.id.view_phone_no;
      RelativeLayout viewPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneNo == null) {
        break missingId;
      }

      id = R.id.view_telephone;
      RelativeLayout viewTelephone = ViewBindings.findChildViewById(rootView, id);
      if (viewTelephone == null) {
        break missingId;
      }

      id = R.id.view_work_address;
      RelativeLayout viewWorkAddress = ViewBindings.findChildViewById(rootView, id);
      if (viewWorkAddress == null) {
        break missingId;
      }

      id = R.id.view_work_no;
      RelativeLayout viewWorkNo = ViewBindings.findChildViewById(rootView, id);
      if (viewWorkNo == null) {
        break missingId;
      }

      id = R.id.vitae_ll;
      LinearLayout vitaeLl = ViewBindings.findChildViewById(rootView, id);
      if (vitaeLl == null) {
        break missingId;
      }

      id = R.id.work_address;
      TextView workAddress = ViewBindings.findChildViewById(rootView, id);
      if (workAddress == null) {
        break missingId;
      }

      id = R.id.work_address_title;
      TextView workAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (workAddressTitle == null) {
        break missingId;
      }

      id = R.id.work_no;
      TextView workNo = ViewBindings.findChildViewById(rootView, id);
      if (workNo == null) {
        break missingId;
      }

      id = R.id.work_no_call;
      ImageView workNoCall = ViewBindings.findChildViewById(rootView, id);
      if (workNoCall == null) {
        break missingId;
      }

      id = R.id.work_no_title;
      TextView workNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (workNoTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The cast throws a ClassCastException
      // if the root passed in is not a RelativeLayout, although all the children were found.
      return new ActivityVcardBinding((RelativeLayout) rootView, account, accountLl, addOrDel,
          address, addressTitle, bottomLayout, containerEmployee, containerJobPosition, department,
          departmentLl, email, emailIv, emailTitle, employee, insideCornet, insideCornetCall,
          insideCornetTitle, jobPosition, llVcardExt, mainLayout, majorLayout, mideaCornet,
          mideaCornetCall, mideaCornetTitle, mobile, mobileCall, mobileTitle, phone, phoneCall,
          phoneNo, phoneNoCall, phoneNoTitle, phoneTitle, settingLanguageNext, startChat,
          tvAddOrDel, tvDeptLabel, tvFullname, tvStartChat, viewEmail, viewMobile, viewPhoneNo,
          viewTelephone, viewWorkAddress, viewWorkNo, vitaeLl, workAddress, workAddressTitle, workNo,
          workNoCall, workNoTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. In the email
    // example the message would end with the layout package's id/email.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name. Only the first missing id is
    // reported, even if later ids in the order above are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
