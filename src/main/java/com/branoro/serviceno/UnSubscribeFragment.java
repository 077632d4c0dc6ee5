/*
 * Bottom sheet that asks to confirm unsubscribing from one service. Callers create it with
 * newInstance, set the service with the chainable setCurSubscribeInfo, then call show. Tapping
 * un_sub calls ServiceBean.delSubscribe, and either button closes the sheet. The service is
 * restored from saved state when the sheet is rebuilt.
 */
package com.branoro.serviceno;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;

public class UnSubscribeFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private ServiceInfo curSubscribeInfo;

    public static UnSubscribeFragment newInstance() {
        return new UnSubscribeFragment();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.un_sub) {
            ServiceBean.getInstance().delSubscribe(curSubscribeInfo);
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the service before its title is read below.
        if (savedInstanceState != null) {
            curSubscribeInfo = savedInstanceState.getParcelable("curSubscribeInfo");
        }
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        View view = View.inflate(getContext(), R.layout.fragment_un_sub, null);
        dialog.setContentView(view);
        TextView unSubTips = view.findViewById(R.id.un_sub_tips);
        if (unSubTips != null) {

            // curSubscribeInfo must be set by this point, because its title fills the
            // sn_un_sub_tips text.
            unSubTips.setText(getString(R.string.sn_un_sub_tips, curSubscribeInfo.getTitle()));
        }
        view.findViewById(R.id.un_sub).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    /**
     * Keeps curSubscribeInfo for the fragment that the system rebuilds from saved state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("curSubscribeInfo", curSubscribeInfo);
    }

    public void show(FragmentActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // Uses the class name as the fragment tag.
        show(supportFragmentManager, UnSubscribeFragment.class.getName());
    }

    public UnSubscribeFragment setCurSubscribeInfo(ServiceInfo curSubscribeInfo) {
        this.curSubscribeInfo = curSubscribeInfo;
        return this;
    }
}
