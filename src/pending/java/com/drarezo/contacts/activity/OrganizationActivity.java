package com.drarezo.contacts.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.goertek.im.R;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.util.NetworkUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.DiffBean;
import com.branoro.core.impl.Organization;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.FragmentUtil;

import java.io.Serializable;

public class OrganizationActivity extends McBaseActivity {
    private TextView titleBarTvRight;
    private String deptId;
    private OrganizationUser user;
    private OrganizationFragment mNewOrganizationFragment;
    public static final String DEPART_ID_EXTRA = "deptId";
    public static final String ORG_USER_EXTRA = "organizationUser";

    private void showDialog() {
        // When offline, only a tip is shown and no dialog is built, so sync cannot be started.
        if (!NetworkUtils.isConnected(this)) {
            showTips(3, this.getString(R.string.p_contacts_network_warning));
            return;
        }
        String tipStartText = this.getString(com.drarezo.contacts.R.string.mc_org_update_msg);
        String tipTextMobile = this.getString(com.drarezo.contacts.R.string.mc_org_update_mobile_msg);
        String tipTextWifi = this.getString(com.drarezo.contacts.R.string.mc_org_update_wifi_msg);
        SpannableStringBuilder spannable = new SpannableStringBuilder(tipStartText);
        // The flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not inherit the
        // 17sp size or the opaque black colour.
        spannable.setSpan(new AbsoluteSizeSpan(17, true), 0, tipStartText.length() - 1, 33);
        spannable.setSpan(new ForegroundColorSpan(-16777216), 0, tipStartText.length() - 1, 33);
        if (NetworkUtils.isWifiConnected(this)) {
            spannable.append(tipTextWifi);
        } else {
            spannable.append(tipTextMobile);
        }
        // The second span covers only the appended Wi-Fi or mobile text, starting right after the
        // opening text.
        int start = tipStartText.length();
        int end = spannable.length();
        spannable.setSpan(new AbsoluteSizeSpan(14, true), start, end, 33);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder((Context)this);
        AlertDialog alertDialog = alertBuilder.setMessage((CharSequence)spannable).setPositiveButton(17039370, (DialogInterface.OnClickListener)((di, i) -> {
            this.syncOrganization();
        })).setNegativeButton(us.zoom.core.R.string.cancel, (DialogInterface.OnClickListener)null).create();
        McDialogFragment.newInstance(alertDialog).show(this.getSupportFragmentManager());
    }

    public static void start(Context context, String deptId) {
        Intent starter = new Intent(context, OrganizationActivity.class);
        starter.putExtra("deptId", deptId);
        context.startActivity(starter);
    }

    public void afterViews() {
        this.titleBarTvRight = new TextView(this);
        this.titleBarTvRight.setTextColor(ContextCompat.getColor(this.getContext(), R.color.GREEN_GOER));
        this.titleBarTvRight.setTextSize(0, (float)this.getResources().getDimensionPixelSize(com.drarezo.contacts.R.dimen.mc_px_16));
        this.titleBarTvRight.setText(this.getString(com.goertek.im.R.string.mc_org_sync));
        int px_16 = (int)this.getResources().getDimension(com.drarezo.contacts.R.dimen.mc_px_16);
        int px_5 = (int)this.getResources().getDimension(com.drarezo.contacts.R.dimen.mc_px_5);
        this.titleBarTvRight.setPadding(px_16, px_5, px_16, px_5);
        this.titleBarTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationActivity.this.showDialog();
            }
        });
        this.setToolbarTitle(this.getString(com.drarezo.contacts.R.string.organization));
        // The back arrow first lets the fragment step back through its own levels. The activity
        // finishes only when goBack returns false.
        this.getToolbar().setNavigationOnClickListener((View.OnClickListener)(v) -> {
            if (!this.mNewOrganizationFragment.goBack() && !this.getActivity().isFinishing()) {
                this.finish();
            }
        });
        // A non-empty dept id replaces any user passed in the intent. If neither extra is present,
        // the user stays null.
        if (!TextUtils.isEmpty(this.deptId)) {
            this.user = new OrganizationUser();
            this.user.setDeptId(this.deptId);
        }

        this.mNewOrganizationFragment = OrganizationFragment.newInstance(this.user);
        FragmentUtil.replaceFragment(this.getSupportFragmentManager(), this.mNewOrganizationFragment, com.drarezo.contacts.R.id.fragment_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fragment_container);
        // Both extras must be read before afterViews, which builds the fragment from them.
        this.deptId = this.getIntent().getStringExtra("deptId");
        this.user = (OrganizationUser)this.getIntent().getSerializableExtra("organizationUser");
        this.afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SaaS builds get no sync menu item at all.
        if (!DiffBean.getInstance().isSaasVersion()) {
            menu.clear();
            this.getMenuInflater().inflate(R.menu.organization, menu);
            // The first item of the menu receives the custom text view. Taps on that view reach
            // showDialog through its own click listener.
            MenuItem item = menu.getItem(0);
            item.setActionView(this.titleBarTvRight);
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The dept id wins when both extras are present. The fragment is asked to navigate in
        // place instead of being recreated.
        if (intent.hasExtra("deptId")) {
            this.deptId = intent.getStringExtra("deptId");
            // The fragment can be null here, so a new intent that arrives before it is built only
            // updates the fields.
            if (this.mNewOrganizationFragment != null) {
                OrganizationUser organizationUser = new OrganizationUser();
                organizationUser.setDeptId(this.deptId);
                this.mNewOrganizationFragment.navigateTo(organizationUser, false);
            }
        } else if (intent.hasExtra("organizationUser")) {
            this.user = (OrganizationUser)intent.getSerializableExtra("organizationUser");
            if (this.mNewOrganizationFragment != null) {
                this.mNewOrganizationFragment.navigateTo(this.user, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_synchronous) {
            this.showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void syncOrganization() {
        // The progress dialog is shown before the sync is started.
        Organization.getInstance(this.getContext()).showProgressDialog(this);
        Organization.getInstance(this.getContext()).syncOrganization(true);
    }

    /**
     * Opens the screen at a given user instead of a department id.
     */
    public static void start(Context context, OrganizationUser user) {
        Intent starter = new Intent(context, OrganizationActivity.class);
        starter.putExtra("organizationUser", (Serializable) user);
        context.startActivity(starter);
    }
}
