package com.drarezo.mail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.drarezo.mail.Account;
import com.drarezo.mail.controller.MessagingListener;

/**
 * A listener of the mail controller that keeps a screen's status line: it tells the screen when
 * synchronization starts, ends or fails, and once a minute while attached.
 */
public class ActivityListener extends MessagingListener {
    protected final AppCompatActivity activity;
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            informUserOfStatus();
        }
    };

    public ActivityListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the current status; screens override it.
     */
    public void informUserOfStatus() {
    }

    /**
     * The list of messages changed; screens override it.
     */
    public void messageListChanged() {
    }

    public void attach(Context context) {
        context.registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        informUserOfStatus();
    }

    public void detach(Context context) {
        context.unregisterReceiver(tickReceiver);
    }

    @Override
    public void synchronizeMailboxStarted(Account account, String folder) {
        informUserOfStatus();
    }

    @Override
    public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
        informUserOfStatus();
    }

    @Override
    public void synchronizeMailboxFailed(Account account, String folder, String message) {
        informUserOfStatus();
    }

    @Override
    public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
        informUserOfStatus();
    }
}
