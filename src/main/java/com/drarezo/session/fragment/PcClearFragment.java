/*
 * Shows a bottom sheet with clear and cancel buttons for one session, and either button closes the
 * sheet. Clear deletes the session's stored messages through MessageDao on an IO thread, then
 * posts a toast to the main thread. newInstance stores the ids on the instance. setupDialog
 * inflates the layout, hooks the sheet's behavior so that hiding it dismisses the fragment, and
 * routes both buttons to onClick. show adds the fragment with its class name as the tag.
 */
package com.drarezo.session.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.drarezo.util.ToastUtils;

import app.im.core.MessageDao;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class PcClearFragment extends BottomSheetDialogFragment implements View.OnClickListener{

    private String uid;
    private String sid;

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // Dragging the sheet fully down only hides it, so dismiss is called to also remove the
            // dialog fragment.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * The ids are assigned to fields of the new instance; sid is the session key that the clear
     * button passes to MessageDao.clear.
     */
    public static PcClearFragment newInstance(String uid,String sid) {
        PcClearFragment pullUpFragment = new PcClearFragment();
        pullUpFragment.uid = uid;
        pullUpFragment.sid =sid;
        return pullUpFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear){
            // The application context and main-thread handler are captured here because dismiss
            // runs right after, and the toast must still show once the fragment is gone.
            final Context appContext = v.getContext().getApplicationContext();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Without observeOn, the subscriber also runs on the IO thread, so the toast is posted
            // to the main looper.
            Observable.just(sid)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(s->  MessageDao.getInstance().clear(s))
                    .subscribe(s-> mainHandler.post(() -> ToastUtils.showShort(appContext, R.string.chat_setting_finish_delete)));
        }
        // This runs for both buttons and does not wait for the delete to finish.
        dismiss();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.fragment_file_tran_clear, null);
        dialog.setContentView(view);
        // After setContentView, the inflated view's parent is the sheet container, and its
        // CoordinatorLayout params hold the BottomSheetBehavior; this cast needs setContentView to
        // have run first.
        CoordinatorLayout.LayoutParams params = ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams());
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        view.findViewById(R.id.clear).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), PcClearFragment.class.getName());
    }
}
