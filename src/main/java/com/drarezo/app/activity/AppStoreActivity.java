/*
 * Shows an app store screen made of a view pager fed by a pager adapter and linked to a tab
 * layout. onCreate inflates the layout, binds the views and then wires the pager. The tab strip's
 * container is hidden after wiring. On each resume the activity registers itself with the
 * network-change dialog helper.
 */
package com.drarezo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.app.adapter.AppPagerAdapter;
import com.branoro.activity.McBaseActivity;
import com.branoro.receiver.ConnectionChangeReceiver;

public class AppStoreActivity extends McBaseActivity {
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;
    public AppPagerAdapter mPagerAdapter;


    @Override
    public int getActionBarTitle() {
        return R.string.appstore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);
        // Binding must run after setContentView and before afterViews, because afterViews uses the
        // bound tab layout and pager.
        ButterKnife.bind(this);
        afterViews();
        disableToolbarElevation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the helper is pointed at whichever activity came to the
        // front most recently.
        ConnectionChangeReceiver.NetworkChangeDialogHelper.getInstance().setActivity(this);
    }

    /**
     * Sets the adapter on the pager before linking the tabs, so the tabs can take their pages from
     * it. Then it hides the tab layout's parent, so the pager still works while its tab strip is
     * not shown.
     */
    private void afterViews() {
        mPagerAdapter = new AppPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        ((View) mTabLayout.getParent()).setVisibility(View.GONE);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, AppStoreActivity.class);

        context.startActivity(intent);
    }
}
