/*
 * Binds the QR-scan fragment layout to typed fields. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up the scan box view and the torch checkbox by
 * ID and wraps them together with the root. It fails with a NullPointerException naming the first
 * required ID it cannot find.
 */
package com.drarezo.hms.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.hms.scan.R;
import com.branoro.brcode.view.ScanBoxView;

public final class HmsFragmentQrcodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ScanBoxView scanBoxView;

  @NonNull
  public final CheckBox torchButton;

  public HmsFragmentQrcodeBinding(@NonNull RelativeLayout rootView,
      @NonNull ScanBoxView scanBoxView, @NonNull CheckBox torchButton) {
    this.rootView = rootView;
    this.scanBoxView = scanBoxView;
    this.torchButton = torchButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmsFragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmsFragmentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root afterwards, so bind always receives the
    // layout's own root rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.hms_fragment_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmsFragmentQrcodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path while id still holds
    // the ID that was not found.
    missingId: {
      id = R.id.scan_box_view;
      ScanBoxView scanBoxView = ViewBindings.findChildViewById(rootView, id);
      if (scanBoxView == null) {
        break missingId;
      }

      id = R.id.torch_btn;
      CheckBox torchButton = ViewBindings.findChildViewById(rootView, id);
      if (torchButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new HmsFragmentQrcodeBinding((RelativeLayout) rootView, scanBoxView, torchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
