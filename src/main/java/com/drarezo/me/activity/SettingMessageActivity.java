/*
 * Lets the user turn message notifications on or off and adjust how they are shown, keeping the
 * switches in step with both the stored settings in SettingBean and the system's notification
 * permission. onCreate seeds the switches from the cached client settings and registers this
 * activity as the listener for all of them. onResume recomputes the master switch each time the
 * screen returns, such as after coming back from the system settings. Each switch change arrives
 * in onCheckedChanged, which writes to SettingBean and, for the master switch, shows or hides the
 * dependent rows through enableResetView.
 */
package com.drarezo.me.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.notification.V5NotificationHelper;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.SettingBean;
import com.branoro.connect.databinding.ActivitySettingMessageBinding;
import com.branoro.utils.AppUtil;

public class SettingMessageActivity extends McBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ActivitySettingMessageBinding mBinding;

    @Override
    public int getActionBarTitle() {
        return R.string.setting_new_msg;

    }

    /**
     * Shows the display and do-not-disturb rows only while notifications are on, then lets
     * setNotificationSettingVisible choose which sound-related rows fit this Android version.
     */
    private void enableResetView(boolean enabled) {
        if (enabled) {
            mBinding.messageShowOption.setVisibility(View.VISIBLE);
            mBinding.messageHarassOption.setVisibility(View.VISIBLE);
        } else {
            mBinding.messageShowOption.setVisibility(View.GONE);
            mBinding.messageHarassOption.setVisibility(View.GONE);

        }
        setNotificationSettingVisible(enabled);
    }

    private void setNotificationSettingVisible(boolean enable) {
        if (enable) {
            // From Android O, sound and vibration belong to notification channels, so rows that
            // open the message and video channel settings replace the in-app voice and vibration
            // switches; older versions get those switches instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mBinding.messageSysOption.setVisibility(View.VISIBLE);
                mBinding.messageVideoOption.setVisibility(View.VISIBLE);

                mBinding.messageVoiceOption.setVisibility(View.GONE);
                mBinding.messageVibrationOption.setVisibility(View.GONE);
            } else {
                mBinding.messageSysOption.setVisibility(View.GONE);
                mBinding.messageVideoOption.setVisibility(View.GONE);

                mBinding.messageVoiceOption.setVisibility(View.VISIBLE);
                mBinding.messageVibrationOption.setVisibility(View.VISIBLE);
            }

        } else {
            mBinding.messageSysOption.setVisibility(View.GONE);
            mBinding.messageVideoOption.setVisibility(View.GONE);

            mBinding.messageVoiceOption.setVisibility(View.GONE);
            mBinding.messageVibrationOption.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when the user turns notifications on while the system blocks them;
     * setCancelable(false) stops back or an outside touch from dismissing it, so one of the two
     * buttons must be chosen.
     */
    private void showNotificationSettingTips() {
        new AlertDialog.Builder(SettingMessageActivity.this)
                .setCancelable(false)
                .setMessage(R.string.mc_show_notification_disable_tips)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            V5NotificationHelper.getInstance(getContext()).openNotificationSetting();

                        } else {
                            AppUtil.startInstalledAppDetailsActivity(SettingMessageActivity.this.getActivity());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecking re-enters onCheckedChanged with false; by then
                        // setMessageNotify(true) has already run, so the off branch sees the
                        // stored setting as on, clears it and hides the rows.
                        mBinding.messageNoticeOption.setChecked(false);
                    }
                })
                .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Options are told apart by the id of the row that holds the switch
        int resId = ((View) buttonView.getParent()).getId();
        if (resId == R.id.message_notice_option) {
            if (isChecked) {
                // The choice is stored before the permission check, so it is kept even when the
                // dialog appears instead of the rows.
                SettingBean.getInstance().setMessageNotify(isChecked);
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    enableResetView(isChecked);
                } else {
                    showNotificationSettingTips();
                }
            } else {
                // Turning the switch off writes and hides the rows only while the stored setting
                // is on; when it is already off, nothing changes.
                if(SettingBean.getInstance().isNotifyMessageEnableByCacheInfo()){
                    SettingBean.getInstance().setMessageNotify(isChecked);
                    enableResetView(isChecked);
                }
            }
        } else if (resId == R.id.message_show_option) {
            SettingBean.getInstance().setMessagePlain(isChecked);
        } else if (resId == R.id.message_harass_option) {
            if (isChecked) {
                // Checking uses the no-argument form of setMuteTime, while unchecking passes 0 and
                // 0.
                SettingBean.getInstance().setMuteTime();
            } else {
                SettingBean.getInstance().setMuteTime(0, 0);
            }

        } else if (resId == R.id.message_voice_option) {
            SettingBean.getInstance().setMessageVoice(isChecked);

        } else if (resId == R.id.message_vibration_option) {
            SettingBean.getInstance().setMessageVibrate(isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySettingMessageBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        ButterKnife.bind(this);
        CacheInfo cacheInfo = SettingBean.getInstance().getClientCache();
        if (cacheInfo != null) {
            // A null push_plain flag counts as off; with no cache at all, both switches default to
            // on.
            mBinding.messageShowOption.setChecked(cacheInfo.getPush_plain() != null && cacheInfo.getPush_plain());
            mBinding.messageHarassOption.setChecked(cacheInfo.isSetMuteStartEndTime());
        } else {
            mBinding.messageShowOption.setChecked(true);
            mBinding.messageHarassOption.setChecked(true);
        }
        mBinding.messageVoiceOption.setChecked(SettingBean.getInstance().isMessageVoiceEnableByCacheInfo());
        mBinding.messageVibrationOption.setChecked(SettingBean.getInstance().isMessageVibrateEnableByCacheInfo());
        // Listeners are attached only after the initial states are set, so seeding the switches
        // does not write back to SettingBean.
        mBinding.messageNoticeOption.setOnCheckedChangeListener(this);
        mBinding.messageShowOption.setOnCheckedChangeListener(this);
        mBinding.messageHarassOption.setOnCheckedChangeListener(this);
        mBinding.messageVoiceOption.setOnCheckedChangeListener(this);
        mBinding.messageVibrationOption.setOnCheckedChangeListener(this);
        // Each of these rows opens the system page for one notification channel; they are only
        // made visible from Android O, and the version check guards the channel API.
        mBinding.messageSysOption.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                V5NotificationHelper.getInstance(getContext()).openChannelSetting(V5NotificationHelper.getMsgChannelId(getContext()));
            }
        });
        mBinding.messageVideoOption.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                V5NotificationHelper.getInstance(getContext()).openChannelSetting(V5NotificationHelper.getVideoChannelId(getContext()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifications count as on only when both the stored setting and the system permission
        // allow them. The listener is already attached, so setChecked fires onCheckedChanged when
        // the value changes; enableResetView is called directly for the case where the value stays
        // the same.
        boolean enabled = SettingBean.getInstance().isNotifyMessageEnableByCacheInfo() && NotificationManagerCompat.from(this).areNotificationsEnabled();
        mBinding.messageNoticeOption.setChecked(enabled);
        enableResetView(enabled);
    }
}
