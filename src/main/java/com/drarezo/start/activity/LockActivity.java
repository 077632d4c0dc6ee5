/*
 * Hosts the gesture-lock and fingerprint screens, picking one fragment from the mode extra and
 * swapping it into a single container. onCreate shows the first screen without animation; later
 * intents arrive through onNewIntent, which stores the new intent and either handles a kicked,
 * logout or unbind event or shows the screen for the new mode with a slide animation. The
 * IntentBuilder adds FLAG_ACTIVITY_REORDER_TO_FRONT, which is what lets a running instance receive
 * those new intents. When the force extra is set, back presses are swallowed so the lock screen
 * cannot be dismissed.
 */
package com.drarezo.start.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.main.MainHelper;
import com.drarezo.start.fragment.FingerprintFragment;
import com.drarezo.start.fragment.PatternLockAuthFragment;
import com.drarezo.start.fragment.PatternLockFragment;
import com.drarezo.start.fragment.PatternLockTipFragment;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.SettingBean;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.utils.FragmentUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手势锁activity
 */
@SuppressWarnings("unused")
public class LockActivity extends McBaseActivity {
    public static final String EXTRA_KICKED = "kicked";// 被踢
    public static final String EXTRA_MODE = "mode";// 当前模式
    public static final String EXTRA_UNLOCK = "unlock";// 解锁
    public static final String EXTRA_FORCE = "force";// 强制解锁
    public static final String EXTRA_LOGOUT = "logout";// 登出
    public static final String EXTRA_UNBIND = "unbind";// 被解绑

    /**
     * Holds the last requested mode (AUTH stays 6 here even after remapping), so repeating the
     * same mode does not rebuild the fragment. It starts at 0, so an extra of 0 on first launch
     * shows nothing.
     */
    private int currentMode;

    @IntDef({TIP,SET,SETTING,AUTH_FINGER_PATTER,AUTH_FINGER,AUTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode{}
    /**
     * Values accepted by the Mode annotation; any other value, including the default -1, makes
     * onStartFragment finish the activity.
     */
    public static final int TIP=1;
    public static final int SET=2;
    public static final int SETTING=3;
    public static final int AUTH_FINGER_PATTER =4;
    public static final int AUTH_FINGER=5;
    public static final int AUTH=6;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        ButterKnife.bind(this);
        onStartFragment(false);
    }
    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }
    /**
     * Both branches replace whatever fragment occupies the pattern_lock_layout container; the
     * animated one also sets enter, exit and back-stack pop animations.
     */
    private void startFragment(Fragment fragment, boolean isAnim) {
        if(!isAnim) {
            FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment,R.id.pattern_lock_layout);
        }else{
            FragmentUtil.replaceFragmentWithAnim(getSupportFragmentManager(),fragment,R.id.pattern_lock_layout,R.anim.slide_in_right,R.anim.slide_out_left,R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    private void onStartFragment(boolean isAnim){
        // Reads from getIntent, so onNewIntent must call setIntent first or the old mode would be
        // read again.
        int mode=getIntent().getIntExtra(EXTRA_MODE,-1);
        if(currentMode==mode){
            return;
        }
        currentMode=mode;
        if (mode == AUTH) {
            // AUTH is resolved at runtime: pattern plus fingerprint when the pattern lock setting
            // is enabled, fingerprint alone otherwise.
            mode = SettingBean.getInstance().isLockPatternEnable() ? AUTH_FINGER_PATTER : AUTH_FINGER;

        }
        switch (mode){
            case TIP:
                PatternLockTipFragment patternLockTipFragment = PatternLockTipFragment.newInstance();
                // Only the tip and pattern-setting screens receive all intent extras as arguments;
                // the two auth fragments are created without them.
                patternLockTipFragment.setArguments(getIntent().getExtras());
                startFragment(patternLockTipFragment, isAnim);
                break;
            case SETTING:
            case SET:
                // SET and SETTING share one fragment, which is told which of the two modes it is
                // in.
                Fragment pattern = PatternLockFragment.newInstance(mode);
                pattern.setArguments(getIntent().getExtras());
                startFragment(pattern,isAnim);
                break;
            case AUTH_FINGER_PATTER:
                startFragment(PatternLockAuthFragment.newInstance(),isAnim);
                break;
            case AUTH_FINGER:
                startFragment(FingerprintFragment.newInstance(),isAnim);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With force set, the back press is dropped entirely so the user must unlock.
        if (getIntent().getBooleanExtra(EXTRA_FORCE, false)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }


    /**
     * Delivered on the main thread; it relaunches this activity with the logout extra, which
     * onNewIntent turns into a move to the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        hideTipsDialog();
        Intent intent=new Intent(this, LockActivity.class);
        intent.putExtra(EXTRA_LOGOUT,true);
        startActivity(intent);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onStartFragment and onBackPressed read the new extras.
        setIntent(intent);

        // Checks run in a fixed order, so an intent carrying several of these extras is handled
        // only by the first matching branch.
        if (intent.hasExtra(EXTRA_KICKED)) {
            StatusCode statusCode = (StatusCode) intent.getSerializableExtra(EXTRA_KICKED);
            if (statusCode != null)
                MainHelper.showKickedDialog(this, statusCode);
        } else if (intent.hasExtra(LockActivity.EXTRA_LOGOUT)) {
            gotoLogin();
            finish();
        }else if(intent.hasExtra(LockActivity.EXTRA_UNBIND)){
            // The status code only gates the unbind dialog; it is not passed to it.
            StatusCode statusCode = (StatusCode) intent.getSerializableExtra(EXTRA_UNBIND);
            if (statusCode != null)
                MainHelper.showUnbindDialog(this);
        } else{
            onStartFragment(true);
        }
    }

    private void gotoLogin() {
        LoginActivity.intent(this).start();
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder {
        private Context context;
        private Intent intent;

        private IntentBuilder(Context context) {
            this.context=context;
            this.intent = new Intent(context, LockActivity.class);
        }

        public IntentBuilder force(boolean b) {
            intent.putExtra(EXTRA_FORCE, b);
            return this;
        }

        public Intent get() {
            return intent;
        }

        public IntentBuilder mode(@Mode int mode) {
            intent.putExtra(EXTRA_MODE,mode);
            return this;
        }

        public IntentBuilder flag(int flag) {
            // Replaces all flags set so far rather than adding to them.
            intent.setFlags(flag);
            return this;
        }
        public void start() {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK; setFlags here also discards any
            // flag() value, so flag(CLEAR_TOP) followed by start() from an application context
            // leaves only NEW_TASK and REORDER_TO_FRONT.
            if(!(context instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Reorders an existing instance to the front instead of stacking a new one, delivering
            // the intent to onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
