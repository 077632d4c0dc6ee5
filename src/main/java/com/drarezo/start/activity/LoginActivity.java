/*
 * Shows the login screen by placing a login fragment built from optional username and password
 * extras into its layout. When asked through the bind-manage extra, it also opens the
 * device-binding web page once on first creation. The IntentBuilder is the intended way to launch
 * it: it starts with FLAG_ACTIVITY_CLEAR_TOP and lets callers replace, add or clear flags and set
 * the extras before starting.
 */
package com.drarezo.start.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.start.fragment.LoginFragment;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.activity.McBaseActivity;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.utils.FragmentUtil;

public class LoginActivity extends McBaseActivity {
    private static final String EXTRA_USERNAME="user";
    /**
     * The key string is "password" although the constant's name differs; both builder and onCreate
     * use the constant.
     */
    private static final String EXTRA_USER_INPUT="password";
    private static final String EXTRA_TO_BIND_MANAGE  = "to_bind_manage";//跳转到绑定设备页面

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void initStatusBar() {
        // A colour int of 0 is fully transparent.
        StatusBarUtil.setColor(this,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        String username = getIntent().getStringExtra(EXTRA_USERNAME);
        String password = getIntent().getStringExtra(EXTRA_USER_INPUT);
        // Runs on every creation, including recreation; either extra may be null if the builder
        // never set it.
        FragmentUtil.replaceFragment(getSupportFragmentManager(),getLoginFragment(username,password),R.id.login_layout);
        //绑定设备
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_TO_BIND_MANAGE, false)){
            // The page address is the configured base host followed by the path from the string
            // resource.
            String url = BuildConfigHelper.baseHost()+getString(R.string.manage_device_bind_path);
            WebHelper.intent(this).url(url).from(From.WEB_NO_TITLE).forceHideTitle(true).start();
        }
    }

    @McAspect
    public Fragment getLoginFragment(String username, String password){

        return LoginFragment.newInstance(username,password);
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    public static IntentBuilder intent(Context context){
        return new IntentBuilder(context);
    }

    public static class IntentBuilder{

        private Context context;
        private Intent intent;

        private IntentBuilder(Context context){
            this.context=context;
            this.intent=new Intent(context,LoginActivity.class);
            // CLEAR_TOP is the default, so an existing login instance and the activities above it
            // are cleared; flags() replaces it, addFlags keeps it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        public IntentBuilder flags(int flags){
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder addFlags(int flags){
            intent.addFlags(flags);
            return this;
        }

        public IntentBuilder removeFlags(int flags) {
            // Clears only the given bits; with the default flags,
            // removeFlags(FLAG_ACTIVITY_CLEAR_TOP) leaves 0.
            intent.setFlags(intent.getFlags() & (~flags));
            return this;
        }

        public IntentBuilder user(String userName){
            intent.putExtra(EXTRA_USERNAME,userName);
            return this;
        }

        public IntentBuilder password(String password){
            intent.putExtra(EXTRA_USER_INPUT,password);
            return this;
        }

        public IntentBuilder toBindManage(){
            intent.putExtra(EXTRA_TO_BIND_MANAGE,true);
            return this;
        }

        public Intent get() {
            return intent;
        }

        /**
         * No NEW_TASK flag is added here, so a caller holding a non-Activity context must add it
         * through addFlags.
         */
        public void start(){
            context.startActivity(intent);
        }
    }

}
