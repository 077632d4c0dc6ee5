/*
 * Turns connectivity-change broadcasts into EventBus events and, in response to them, may show a
 * confirmation dialog about pending downloads. The receiver works out a network type and posts it
 * as a ConnectionChangeEvent. NetworkChangeDialogHelper is a lazily made shared instance that
 * registers itself on EventBus when built. It has to be given an activity before it reacts to
 * events, and release unregisters it. Each event it handles pauses the download task. When a task
 * remains and no dialog is up, it shows a dialog that either resumes the download or clears it.
 */
package com.branoro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.mam.MamSdk;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.commonui.fragment.McDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.core.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * -1 无网络
     * 0 mobile
     * 1 wifi
     */
    private int type;

    /**
     * Per receiver object: the first matching broadcast is ignored and only later ones post
     * events.
     */
    private boolean first = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
            if (first) {
                first = false;
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // If there is an active network but neither wifi nor mobile is connected, type keeps
            // its previous value, which starts at 0, and that value is posted again.
            if (cm.getActiveNetworkInfo() == null) {
                type = -1;
            } else if (wifiInfo != null && wifiInfo.isConnected()) {
                type = 1;
            } else if (mobileInfo != null && mobileInfo.isConnected()) {
                type = 0;
            }
            // Posted on whatever thread calls onReceive; subscribers choose their own thread mode.
            EventBus.getDefault().post(new ConnectionChangeEvent(type));
        }
    }

    public static class NetworkChangeDialogHelper{
        public static NetworkChangeDialogHelper instance;
        public FragmentActivity activity;
        public boolean dialogShowing;

        public NetworkChangeDialogHelper(){
            EventBus.getDefault().register(this);
        }

        /**
         * Creating the instance also registers it on EventBus, so one call to getInstance is
         * enough to start getting events.
         */
        public static NetworkChangeDialogHelper getInstance(){
            if(instance==null){
                instance = new NetworkChangeDialogHelper();
            }
            return instance;
        }

        public void setActivity(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * The shared instance is cleared only when it is this object, so releasing an older helper
         * leaves a newer one in place. A later getInstance builds and registers a fresh helper.
         */
        public void release(){
            this.activity = null;
            EventBus.getDefault().unregister(this);
            if (instance == this) {
                instance = null;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        @McAspect
        public void onEvent(ConnectionChangeEvent event) {
            // Until setActivity is called, events are dropped and downloads are not paused.
            if (activity == null) return;
            synchronized (this) {
                MamSdk.pauseDownloadTask();
                // dialogShowing stops a second dialog from stacking while one is open. Only
                // onDialogCancel, which is handed to McDialogFragment, sets it back to false.
                if (MamSdk.hasDownloadTask() && !dialogShowing) {//wait cancel ,or continue
                    dialogShowing = true;
                    MamSdk.pauseDownloadTask();
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(activity.getString(com.goertek.im.R.string.net_change_tips))
                            .setNegativeButton(R.string.cancel, (dialog1, which) -> onNegativeClick(dialog1, which))
                            .setPositiveButton(R.string.ok, (dialog12, which) -> onPositiveClick(dialog12, which)).create();
                    McDialogFragment fragment = McDialogFragment.newInstance(dialog, this::onDialogCancel);
                    // Not cancelable, so the user must choose one of the two buttons.
                    fragment.setCancelable(false);
                    fragment.show(activity.getSupportFragmentManager());
                }
            }
        }

        /**
         * Resumes the download paused in onEvent.
         */
        public static void onPositiveClick(DialogInterface dialog, int which) {
            //continue download
            MamSdk.resumeDownloadTask();
        }

        /**
         * Clears the pending download task instead of resuming it.
         */
        public static void onNegativeClick(DialogInterface dialog, int which) {
            //stop download
            MamSdk.clearDownloadTask();
        }

        private void onDialogCancel(DialogInterface dialog ) {
            dialogShowing = false;
        }
    }

}
