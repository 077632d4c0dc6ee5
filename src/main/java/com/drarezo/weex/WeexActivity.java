/*
 * Opens a Weex page full screen. Callers build the launch intent through the nested builder. On
 * creation the activity makes its own container in code and places one WeexFragment in it, passing
 * on the page name and bundle URL read from the intent extras.
 */
package com.drarezo.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.base.BaseActivity;
import com.branoro.utils.FragmentUtil;

public class WeexActivity extends BaseActivity {
    /**
     * Fluent builder: each setter returns the same instance so calls can be chained, and start()
     * launches with whatever extras were set. Extras that were never set arrive as null.
     */
    public static class IntentBuilder {
        private Context context;
        private Intent intent;
        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, WeexActivity.class);
        }

        public IntentBuilder bundleUrl(String url){
            intent.putExtra("bundleUrl",url);
            return this;
        }

        /**
         * setFlags replaces any flags set earlier rather than adding to them.
         */
        public IntentBuilder flags(int flags){
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder pageName(String pageName){
            intent.putExtra("pageName",pageName);
            return this;
        }

        public void start(){
            context.startActivity(intent);
        }
    }

    public static IntentBuilder intent(Context context){
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // The id must be set before the fragment transaction below, because the fragment is placed
        // into the view that has this id.
        frameLayout.setId(R.id.frameLayout);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);
        setContentView(frameLayout);
        Intent intent = getIntent();
        // The extra keys are the ones the builder writes. The page name also becomes the toolbar
        // title.
        if(intent!=null){
            String pageName = intent.getStringExtra("pageName");
            String bundleUrl = intent.getStringExtra("bundleUrl");
            setToolbarTitle(pageName);
            FragmentUtil.replaceFragment(getSupportFragmentManager(), WeexFragment.newInstance(pageName,bundleUrl), R.id.frameLayout);
        }
    }
}
