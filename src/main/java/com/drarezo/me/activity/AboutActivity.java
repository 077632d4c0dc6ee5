package com.drarezo.me.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.dev.uikit.bean.DevFeedbackHelper;
import com.drarezo.main.AppCheckUpdateCallback;
import com.drarezo.main.AppUpdateTask;
import com.drarezo.mam.MamSdk;
import com.drarezo.start.activity.GuidePageActivity;
import com.drarezo.util.AppUtils;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.connect.databinding.ActivitySettingAboutBinding;
import com.branoro.glide.GlideUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * @describe 关于我们Activity
 */
public class AboutActivity extends McBaseActivity {

    /**
     * Assigned in onCreate before any other method uses it; it stays null until then.
     */
    private ActivitySettingAboutBinding mBinding;

    /**
     * Fills the update row's subtitle. With cached version info it sets either the "update
     * available" or the "newest" text, each with its own color. Without cached info, the
     * asynchronous callback sets the "update available" text or clears the subtitle, and it leaves
     * the color unchanged.
     */
    private void checkForUpgrade() {
        if (MamSdk.appVersion()!= null) {
            if (MamSdk.appVersion().hasNewVersion()) {
                mBinding.update.setSubtitle(R.string.tips_version_update_top);
                mBinding.update.setSubtitleTextColor(ContextCompat.getColor(this, R.color.A06));
            }else {
                mBinding.update.setSubtitle(R.string.p_me_about_version_newest);
                mBinding.update.setSubtitleTextColor(ContextCompat.getColor(this, R.color.M08));
            }
        } else {
            AppUpdateTask.Companion.checkUpdate(this, false, true, new AppCheckUpdateCallback() {
                @Override
                public void onSuccess(boolean hasUpdate) {
                    if (hasUpdate) {
                        mBinding.update.setSubtitle(R.string.tips_version_update_top);
                    }else{
                        mBinding.update.setSubtitle(null);
                    }
                }
            });
        }
    }

    /**
     * Tap handler for the update row. If an update task is already running for the cached version,
     * the user gets a toast instead of a second dialog.
     */
    private void clickVersionUpdate() {
        if (MamSdk.appVersion() != null) {
            if (MamSdk.appVersion().hasNewVersion()) {
                if(AppUpdateTask.isTaskRunning(getContext(),MamSdk.appVersion())){
                    ToastUtils.showShort(getContext(),
                            getString(R.string.p_main_background_update_tips,getString(R.string.connect)));
                }else{
                    AppUpdateTask.showUpdateDialog(this);
                }
            } else {
                // Reached when version info exists but reports no newer version.
                AppUpdateTask.onlyShowUpdateDialog(this);
            }
        } else {
            // No version info has arrived yet, so the tap only shows a waiting tip.
            ToastUtils.showShort(getContext(), R.string.setting_about_getting_new_version_tips);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated and set as content view first, so every later line can reach the views through
        // mBinding.
        mBinding = ActivitySettingAboutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.name.setText(AppUtils.getAppName(this));
        mBinding.version.setText(getString(R.string.p_me_about_version, getAppVersion()));
        // The label shows getAppVersion(), but tapping it toasts URL.APP_VERSION and
        // URL.APP_BUILD, formatted with the default locale.
        mBinding.version.setOnClickListener((v) -> {
                ToastUtils.showShort(v.getContext(), String.format(Locale.getDefault(), "Version: %s, build: %d", URL.APP_VERSION, URL.APP_BUILD));
        });
        GlideUtil.loadFromResId(mBinding.icon, R.drawable.ic_launcher);
        checkForUpgrade();

        if (BuildConfigHelper.copyRight()){
            mBinding.copyRight.setVisibility(View.GONE);
        } else {
            mBinding.copyRight.setText(getString(R.string.p_me_about_copy_right, Calendar.getInstance().get(Calendar.YEAR),getString(R.string.connect)));
        }

        // Attaches the feedback helper to the toolbar's title text view.
        DevFeedbackHelper.newInstance().bindListener(this, getToolbar().findViewById(android.R.id.text1));
        mBinding.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickVersionUpdate();
            }
        });
        mBinding.introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuidePageActivity.intent(getActivity()).start();
            }
        });
        initPolicies();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_about_title;
    }

    /**
     * Returns a constant string, independent of the URL values that the tap toast shows.
     */
    private String getAppVersion(){
        return "1.0.1.240105001";
    }

    @McAspect
    private void initPolicies() {
    }
}
