/*
 * Attaches, per screen, a listener for local broadcasts that report taps on web, mail and phone
 * links in message content. It runs only while that screen is resumed.
 * registerActivityLifecycleCallbacks adds an observer to each listed chat, service and favorites
 * activity when it is created. The lifecycle then registers the receiver on ON_RESUME and
 * unregisters it on ON_PAUSE, so only the foreground screen reacts. A web link opens a meeting or
 * an in-app page, a mail link opens a send dialog, and a phone number opens a call/save/copy
 * sheet. Choosing save opens a second sheet that hands off to ContactBean.save or saveExist.
 */
package com.branoro.bean;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.favorites.FavoritesDetailActivity;
import com.drarezo.log.MLog;
import com.drarezo.meeting.GoerMeetingTool;
import com.drarezo.meeting.ui.BaseMeetingActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.ChatTextSpreadActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatFragment;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.ServiceHistoryActivity;
import com.branoro.utils.MailUtil;

public final class LinkObserver implements LifecycleObserver {
    /**
     * The screen that owns this observer; all dialogs and sheets are shown on it.
     */
    public final FragmentActivity activity;
    public final BroadcastReceiver receiver;
    public final IntentFilter filter;

    public LinkObserver(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with no action are dropped before any lookup.
                if (TextUtils.isEmpty(intent.getAction())) return;
                try {
                    // In the chat screen, link taps are ignored while the chat fragment is in edit
                    // mode. If the lookup throws, the error is logged and the tap is still
                    // handled.
                    if (activity instanceof V5ChatActivity) {
                        V5ChatFragment chatFragment = (V5ChatFragment) activity.getSupportFragmentManager().findFragmentByTag(V5ChatFragment.class.getName());
                        if (chatFragment != null) {
                            if (chatFragment.isEditMode()) return;
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }


                // The linkData extra carries the tapped URL, mail address or phone number,
                // depending on the action.
                String linkData = intent.getStringExtra("linkData");

                switch (intent.getAction()) {
                    case "actionWebUrlLinkClick":
                        onWebLinkClick(activity, linkData);
                        break;
                    case "actionMailLinkClick":
                        showMailDialog(activity, linkData);
                        break;
                    case "actionTelLinkClick":
                        showPhoneActionSheet(activity, linkData);
                        break;
                }
            }
        };
        // Exactly these three actions are accepted, and they match the cases in onReceive.
        this.filter = new IntentFilter();
        filter.addAction("actionWebUrlLinkClick");
        filter.addAction("actionMailLinkClick");
        filter.addAction("actionTelLinkClick");
    }

    public static LinkObserver newInstance(@NonNull FragmentActivity activity) {
        return new LinkObserver(activity);
    }

    /**
     * Does nothing without email access. The dialog has a single item at index 0. Mail is sent
     * only when current user info is available; otherwise a toast reports the error.
     */
    public final void showMailDialog(Context context, String mailTxt) {
        if (!UserAppAccess.hasEmailAccess()) return;

        CharSequence[] items;
        items = new CharSequence[]{context.getString(R.string.send_with_misson_mail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setItems(items, (dialog, which) -> {
            if (which == 0) {
                if (MucSdk.curUserInfo() != null) {
                    MailUtil.sendMail(context, mailTxt, mailTxt);
                } else {
                    ToastUtils.showShort(context, R.string.mc_get_user_info_error);
                }
            }
        });
        builder.show();
    }

    public final void showPhoneActionSheet(FragmentActivity activity, String phoneNum) {
        // Each pair holds a string resource id, used to tell which item was chosen, and the label
        // shown. Only the call label has the phone number appended.
        final Pair[] pairs = {
                new Pair(R.string.p_contacts_vcard_sheet_call, activity.getString(R.string.p_contacts_vcard_sheet_call) + phoneNum),
                new Pair(R.string.p_contacts_vcard_sheet_save_phone, activity.getString(R.string.p_contacts_vcard_sheet_save_phone)),
                new Pair(R.string.p_contacts_vcard_sheet_copy, activity.getString(R.string.p_contacts_vcard_sheet_copy))
        };
        // The sheet shows the pair's label; the id in the pair is used only on click.
        McActionSheet.ListAdapter<Pair<Integer, String>> phoneActions = new McActionSheet.ListAdapter<Pair<Integer, String>>(pairs) {
            @Override
            public String getTitle(Context context, Pair<Integer, String> item) {
                return item.second;
            }

        };
        phoneActions.setOnItemClickListener((sheet, holder, item) -> onPhoneActionItemClick(activity, phoneNum, sheet, holder, item));

        McActionSheet.Builder builder = new McActionSheet.Builder().setAdapter(phoneActions);
        McActionSheet phoneSheet = builder.build();
        phoneSheet.show(activity.getSupportFragmentManager());
    }

    /**
     * The choice is matched by comparing the pair's resource id, not its position. The sheet is
     * dismissed after any choice.
     */
    private void onPhoneActionItemClick(FragmentActivity activity, String phoneNum, McActionSheet mSheet, McActionSheet.ItemHolder holder, Pair item) {
        if (((Integer) item.first).intValue() == R.string.p_contacts_vcard_sheet_call) {
            PhoneUtils.dial(activity, phoneNum);
        } else if (((Integer) item.first).intValue() == R.string.p_contacts_vcard_sheet_save_phone) {
            showSaveContactSheet(activity, phoneNum);
        } else if (((Integer) item.first).intValue() == R.string.p_contacts_vcard_sheet_copy) {
            PhoneUtils.copy(activity, phoneNum);
            ToastUtils.showShort(holder.itemView.getContext(), R.string.vcard_copy_success);
        }
        mSheet.dismiss();
    }

    /**
     * Two options: position 0 creates a new contact, and position 1 adds the number to an existing
     * one.
     */
    public final void showSaveContactSheet(FragmentActivity activity, String phoneNum) {
        McActionSheet.ListAdapter<String> saveAction = new McActionSheet.ListAdapter<String>(new String[]{
                activity.getString(R.string.p_contacts_vcard_sheet_create_contact),
                activity.getString(R.string.p_contacts_vcard_sheet_update_contact),
        });

        saveAction.setOnItemClickListener((sheet, holder, item) -> onSaveContactItemClick(activity, phoneNum, sheet, holder, item));

        McActionSheet.Builder builder = new McActionSheet.Builder().setAdapter(saveAction);
        McActionSheet saveSheet = builder.build();
        saveSheet.show(activity.getSupportFragmentManager());
    }

    public static void onSaveContactItemClick(FragmentActivity activity, String phoneNum, McActionSheet sheet, McActionSheet.ItemHolder holder, String item) {
        // Chooses by adapter position, so the order of the labels above must match this check.
        if (holder.getAdapterPosition() == 0) {
            //如果是创建联系人
            ContactBean.save(activity, phoneNum);
        } else {
            ContactBean.saveExist(activity, phoneNum);
        }
    }

    /**
     * Should be called once per application, since each call adds another set of callbacks. Only
     * onActivityCreated acts, and the cast assumes each listed type is a FragmentActivity.
     */
    public static void registerActivityLifecycleCallbacks(@NonNull Application application){

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                if (activity instanceof V5ChatActivity || activity instanceof ServiceChatActivity
                        || activity instanceof ChatTextSpreadActivity|| activity instanceof ServiceDetailActivity
                        || activity instanceof ServiceHistoryActivity || activity instanceof FavoritesDetailActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    fragmentActivity.getLifecycle().addObserver(LinkObserver.newInstance(fragmentActivity));
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

    }


    /**
     * Links that GoerMeetingTool recognises as meeting URLs join that meeting with the id and
     * password parsed from them. All other links open in the in-app web page, tagged as coming
     * from the web.
     */
    @McAspect
    public void onWebLinkClick(Context context, String linkData) {
        GoerMeetingTool.MeetingUrlInfo checkUrl = GoerMeetingTool.checkUrl(linkData);
        if (checkUrl.isMeetingUrl()) {
            BaseMeetingActivity.joinMeetingOnline(context, checkUrl.getMeetingId(), checkUrl.getMeetingPwd(), true, true, true);
        } else {
            WebHelper.intent(context)
                    .url(linkData)
                    .from(From.WEB)
                    .start();
        }
    }


    /**
     * Paired with unregister on ON_PAUSE, so the receiver is registered only while the screen is
     * resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void register() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void unregister() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
