/*
 * Shows a tip dialog with a cancel button while one session's roaming messages sync, then replaces
 * the tip with the result. The sync starts from onShow, runs on an io thread, is bound to the
 * fragment's lifecycle and reports on the main thread. Completion arrives through onFailed. A
 * RemoteMsgSyncDoneException counts as success and notifies each MessageListener; any other error
 * shows the failure tip. Both cases then restore the session's previous message in the background
 * and close the dialog half a second later.
 */
package com.drarezo.session.roaming;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.im.core.MessageDao;
import app.im.core.SessionManager2;

import com.goertek.im.R;
import com.drarezo.base.LifecycleDialogFragment;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.RemoteMsgSyncDoneException;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.rest.ImResult;
import com.drarezo.log.MLog;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.dialog.McTipsDialog;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RoamingSyncDialogFragment extends LifecycleDialogFragment implements DialogInterface.OnShowListener {
    /**
     * The bundle must carry the session id under "sid", which onShow reads when the dialog
     * appears.
     */
    public static void showDialog(FragmentManager fm, Bundle bundle) {
        RoamingSyncDialogFragment roamingSyncDialogFragment = new RoamingSyncDialogFragment();
        roamingSyncDialogFragment.setArguments(bundle);
        roamingSyncDialogFragment.show(fm, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new McTipsDialog.Builder(getContext())
                .setIconType(1)
                .setTipWord(getString(R.string.p_session_roaming_sync_tip))
                .create();
        Context context = getContext();
        // The cancel button is appended to the contentWrap layout of the dialog built just above.
        LinearLayout linearLayout = dialog.findViewById(R.id.contentWrap);
        McButton button = new McButton(context);
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.M07));
        button.setSelectedBackgroundColor(ContextCompat.getColor(context, R.color.M06));
        button.setRadius(SizeUtils.dp2px(context, 6));
        button.setText(android.R.string.cancel);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        button.setTextColor(Color.WHITE);
        // Cancel only closes the dialog.
        button.setOnClickListener(v -> {
            dismiss();
        });
        // Sizes are given in dp and converted to pixels for the current screen.
        int horizontalPadding=SizeUtils.dp2px(context,16);
        int verticalPadding=SizeUtils.dp2px(context,9);
        int topMargin=SizeUtils.dp2px(context,22);
        button.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParam.setMargins(0,topMargin,0,0);
        linearLayout.addView(button, buttonLayoutParam);
        // The sync begins only once the dialog is actually on screen.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        String sid = getArguments().getString("sid");
        // The sync is limited to the subtypes returned by Roaming.getFilterSubType.
        MessageDao.getInstance().syncRoamingMessage(sid, Roaming.getFilterSubType())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ImResult<List<ImBizMessage>>>(getContext()) {
                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onSuccess(ImResult<List<ImBizMessage>> listImResult) throws Exception {

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A finished sync is signalled by this exception, so this is the success
                        // branch.
                        if (e instanceof RemoteMsgSyncDoneException) {
                            // reset rewrites the dialog already on screen instead of opening a new
                            // one.
                            new McTipsDialog.Builder(getContext()).setIconType(2)
                                    .setTipWord(RoamingSyncDialogFragment.this.getString(R.string.p_session_roaming_sync_success_tip)).reset((McTipsDialog) dialog);
                            // Every registered listener that is a MessageListener is told the
                            // roaming sync is done.
                            Flowable.fromIterable(MIMClient.getListeners())
                                    .filter(imListener -> imListener instanceof MessageListener)
                                    .subscribe(imListener -> ((MessageListener) imListener).roamingSyncDone());
                        } else {
                            new McTipsDialog.Builder(getContext()).setIconType(2)
                                    .setTipWord(RoamingSyncDialogFragment.this.getString(R.string.p_session_roaming_sync__failed_tip)).reset((McTipsDialog) dialog);
                        }
                        // Runs whichever way the sync ended; an error here is only logged.
                        Observable.fromCallable(() -> {
                            SessionManager2.getInstance().restorePreMessage(sid);
                            return true;
                        }).subscribeOn(Schedulers.io())
                                .subscribe(Functions.emptyConsumer(), e1 -> MLog.e("restorePreMessage error:" + e1.getMessage()));

                        // The 500 ms delay keeps the result tip visible. dismissAllowingStateLoss
                        // still closes the dialog if the state was saved by then.
                        new Handler().postDelayed(() -> {
                            RoamingSyncDialogFragment.this.dismissAllowingStateLoss();
                        }, 500);
                    }
                });
    }
}
