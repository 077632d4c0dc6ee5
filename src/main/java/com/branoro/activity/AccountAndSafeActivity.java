package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.goertek.im.R;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;

/**
 * Account and security, from the settings: the app lock, and the devices bound to the account
 * (the user centre's web page).
 */
public class AccountAndSafeActivity extends McBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_me_activity_account_and_safe);
        findViewById(R.id.lock_option).setOnClickListener(v ->
                startActivity(new Intent(getContext(), SettingLockActivity.class)
                        .putExtra(SettingLockActivity.LOCK_TYPE, SettingLockActivity.TYPE_LOCK_ALL)));
        findViewById(R.id.device_option).setOnClickListener(v ->
                WebHelper.intent(getContext())
                        .url(BuildConfigHelper.baseHost() + getString(R.string.manage_device_bind_path))
                        .from(From.WEB_NO_TITLE)
                        .forceHideTitle(true)
                        .start());
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_account_and_safe;
    }
}
