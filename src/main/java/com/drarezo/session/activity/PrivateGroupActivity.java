/*
 * Lets the user type a four-digit code on an on-screen keypad, then uses it together with a single
 * location fix to create or match a private group, and finally joins that group's chat. Each
 * keypad press first passes the location check in requestLocationPermission. The fourth digit
 * triggers request(), which rejects weak codes and then calls createPrivateGroup on an IO thread.
 * On success the keypad gives way to an enter button, and a four-column grid lists the members
 * known so far; addUserToGroup can append more while the screen is open. The enter button calls
 * applyPrivateGroup, which builds the session, opens the chat screen and closes this one.
 */
package com.drarezo.session.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.transition.Transition;
import com.goertek.im.R;
import com.drarezo.util.GPSUtils;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.PrivateCreateResult;
import com.drarezo.location.LocationManager;
import com.drarezo.location.LocationRequest;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ErrorTipBean;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.im.core.SessionManager2;
import app.im.core.TeamManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 私密群
 */
public class PrivateGroupActivity extends McBaseActivity {

    /**
     * Duration in milliseconds of the enter button's fade-in once the group has been created.
     */
    private static final int DURATION = 200;

    /**
     * The four oval and digit view pairs form the code slots, filled left to right: a slot shows
     * its oval while empty and its digit once typed, never both.
     */
    @BindView(R.id.private_group_num1_oval)
    public ImageView oval1;
    @BindView(R.id.private_group_num2_oval)
    public ImageView oval2;
    @BindView(R.id.private_group_num3_oval)
    public ImageView oval3;
    @BindView(R.id.private_group_num4_oval)
    public ImageView oval4;
    @BindView(R.id.private_group_num1)
    public TextView private_group_num1;
    @BindView(R.id.private_group_num2)
    public TextView private_group_num2;
    @BindView(R.id.private_group_num3)
    public TextView private_group_num3;
    @BindView(R.id.private_group_num4)
    public TextView private_group_num4;
    @BindView(R.id.private_group_input_num)
    public View private_group_input_num;

    @BindView(R.id.private_group_info)
    public TextView private_group_info;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.private_group_top)
    public RelativeLayout private_group_top;

    @BindView(R.id.private_group_same_num_msg)
    public TextView private_group_same_num_msg;

    /**
     * Digit keys; NumListener reads each key's own text, so a key's label is the digit it enters.
     */
    @BindView(R.id.num0)
    public TextView num0;
    @BindView(R.id.num1)
    public TextView num1;
    @BindView(R.id.num2)
    public TextView num2;
    @BindView(R.id.num3)
    public TextView num3;
    @BindView(R.id.num4)
    public TextView num4;
    @BindView(R.id.num5)
    public TextView num5;
    @BindView(R.id.num6)
    public TextView num6;
    @BindView(R.id.num7)
    public TextView num7;
    @BindView(R.id.num8)
    public TextView num8;
    @BindView(R.id.num9)
    public TextView num9;
    @BindView(R.id.delete_layout)
    public RelativeLayout deleteBtn;
    @BindView(R.id.view_num_keyboard)
    public RelativeLayout view_num_keyboard;

    @BindView(R.id.private_group_enter)
    public Button enterBtn;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * The four digits as typed, for example "4821". It is set just before the create call and then
     * used as the group id when applying and when filtering users added from outside.
     */
    private String privateGroupId;
    /**
     * Null until creation succeeds and reset to null on any failure; EnterListener does nothing
     * while it is null.
     */
    private PrivateCreateResult privateCreateResult;
    private UserAdapter userAdapter;

    /**
     * Written inside applyPrivateGroup's map step and read in doFinally; it stays null if applying
     * failed, which keeps the screen open.
     */
    private IMSession session;

    @Override
    public int getActionBarTitle() {
        return R.string.session_shortcut_new_private_group;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_group);
        ButterKnife.bind(this);

        // Turns the navigation button into a plain text cancel button by clearing its icons.
        TextView rightBtn = getNavigationButton();
        if (rightBtn != null) {
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rightBtn.setText(android.R.string.cancel);
        }

        initNumViews(true);

        userAdapter = new UserAdapter();
        recyclerView.setAdapter(userAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(PrivateGroupActivity.this, 4));

        // Registering with the lifecycle ties the listener to this activity's lifetime.
        MIMClient.listener(new PrivateGroupResultListener(this))
                .lifecycle(getLifecycle())
                .register();
    }

    /**
     * Runs the apply call and session creation on an IO thread, then returns to the main thread.
     * The business type comes from the "group_business_type" intent extra and defaults to 0 when
     * absent.
     */
    private void applyPrivateGroup(final String reason) {
        showLoading();
        Observable.fromCallable(() -> TeamManager.getInstance().applyPrivate(privateGroupId, reason, MucSdk.appKey(), MucSdk.uid(), OrgUtils.getShowName(MucSdk.curUserInfo().getName(), MucSdk.curUserInfo().getNameEn()), getIntent().getIntExtra("group_business_type", 0)))
                .subscribeOn(Schedulers.io())
                .map(info -> {
                    // Builds the local session from the apply result, using a tip text that embeds
                    // the typed code, and notifies session observers before the chat opens.
                    session = SessionManager2.getInstance().privateGroupCreate(info, getString(R.string.private_group_team_tip, privateGroupId));
                    SessionManager2.getInstance().notifyChanged(session);
                    return session;
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (session != null) {
                        V5ChatActivity.intent(PrivateGroupActivity.this)
                                .sid(session.getSid())
                                .rollback(0)
                                .name(session.getName())
                                .appkey(session.getAppkey())
                                .lastUnread(session.getUnread())
                                .uid(session.getUid())
                                .start();
                        finish();
                    }
                    hideTipsDialog();
                })
                .subscribe(session -> {
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errCode, String errMsg) {
                        // On failure the user picks Close, which leaves this screen, or OK, which
                        // stays so the enter button can be tapped again.
                        new AlertDialog.Builder(PrivateGroupActivity.this).setMessage(ErrorTipBean.getErrorMsg(getContext(), errCode, errMsg))
                                .setNegativeButton(R.string.close, (dialog, which) -> {
                                    finish();
                                })
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        MLog.e(throwable);
                    }
                });

    }

    /**
     * Sends the code as the reason along with the current user's app key, username, last name and
     * coordinates. Results are delivered on the main thread so they can update the views directly.
     */
    private void createPrivateGroup(String reason, float lon, float lat) {
        Flowable.fromCallable(() -> TeamManager.getInstance().createPrivate(reason, MucSdk.appKey(), MIMClient.getUsername(), getAppContext().getLastName(), lon, lat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(privateCreateResult -> {
                    this.privateCreateResult = privateCreateResult;

                    // Restores full keypad opacity and listeners that request() lowered and
                    // removed, before switching to the success layout.
                    view_num_keyboard.setAlpha(1f);
                    initNumViews(true);
                    createPrivateGroupSuccessfully();

                    // account and app_key are read as parallel lists by index, so entry i of each
                    // describes the same user. app_key must be at least as long as account.
                    if (privateCreateResult.getAccount() != null && !privateCreateResult.getAccount().isEmpty()) {
                        List<OrganizationUser> users = new ArrayList<>(privateCreateResult.getAccount().size());
                        for (int i = 0; i < privateCreateResult.getAccount().size(); i++) {
                            String uid = privateCreateResult.getAccount().get(i);
                            String appKey = privateCreateResult.getApp_key().get(i);
                            OrganizationUser user = new OrganizationUser();
                            user.setUid(uid);
                            user.setAppkey(appKey);
                            // Skips users already collected in this batch; duplicate checks rely
                            // on OrganizationUser's own equality.
                            if (!users.contains(user))
                                users.add(user);
                        }

                        // setData does not notify the adapter itself, so the refresh is triggered
                        // here.
                        userAdapter.setData(users);
                        userAdapter.notifyDataSetChanged();
                    }
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errCode, String errMsg) {
                        privateCreateResult = null;
                        errMsg = ErrorTipBean.getErrorMsg(getContext(), errCode, TextUtils.isEmpty(errMsg) ? getString(R.string.mc_exception_server) : errMsg);
                        // For this one error code the message appears as a toast and the whole
                        // form resets. Every other code keeps the message shown inline through
                        // setErrorView.
                        if (TextUtils.equals(errCode, "19200")) {
                            ToastUtils.showShort(getContext(), errMsg);
                            reset();
                        } else {
                            setErrorView(errMsg);
                        }
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        // Failures that carry no server error code always show the generic server
                        // message.
                        privateCreateResult = null;
                        setErrorView(getString(R.string.mc_exception_server));
                    }
                });
    }

    /**
     * Replaces the keypad with the enter button and shows the join hint in the normal colour.
     */
    private void createPrivateGroupSuccessfully() {
        showInfo(false, getString(R.string.private_group_join_msg));

        progressBar.setVisibility(View.GONE);

        // Shifts the top block up by the hint's height plus 15dp. For example, with a 60px hint
        // and 15dp converting to 45px on a 3x screen, it moves up by 105px.
        int translationY = private_group_same_num_msg.getHeight() + SizeUtils.dp2px(this, 15);
        private_group_top.animate().translationY(-translationY).start();

        view_num_keyboard.setVisibility(View.GONE);
        enterBtn.setVisibility(View.VISIBLE);
        enterBtn.animate().alpha(1f).setDuration(DURATION).start();
        enterBtn.setOnClickListener(new EnterListener());
    }

    /**
     * Passing false installs null listeners, so no digit or delete tap responds while a request is
     * running.
     */
    private void initNumViews(boolean enableClick) {
        NumListener numListener = null;
        if (enableClick) {
            numListener = new NumListener();
        }

        num0.setOnClickListener(numListener);
        num1.setOnClickListener(numListener);
        num2.setOnClickListener(numListener);
        num3.setOnClickListener(numListener);
        num4.setOnClickListener(numListener);
        num5.setOnClickListener(numListener);
        num6.setOnClickListener(numListener);
        num7.setOnClickListener(numListener);
        num8.setOnClickListener(numListener);
        num9.setOnClickListener(numListener);

        deleteBtn.setOnClickListener(enableClick ? new DelListener() : null);
    }


    /**
     * The lint suppression covers the location call, whose permission has already been granted
     * inside requestLocationPermission's callback.
     */
    @SuppressLint("MissingPermission")
    private void request() {
        String number1 = private_group_num1.getText().toString();
        String number2 = private_group_num2.getText().toString();
        String number3 = private_group_num3.getText().toString();
        String number4 = private_group_num4.getText().toString();

        String num = number1 + number2 + number3 + number4;

        // Rejects the sequence "1234" and any code whose four digits are equal, such as "7777"; a
        // code like "4321" passes.
        if (TextUtils.equals(number1 + number2 + number3 + number4, "1234") || (TextUtils.equals(number1, number2) && TextUtils.equals(number2, number3) && TextUtils.equals(number3, number4))) {
            showInfo(true, getString(R.string.private_group_error_num_msg));
            // Leaves the error visible for 500 ms before clearing the slots. Binding to the
            // lifecycle drops the timer if the screen goes away first.
            Flowable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        resetAllNumView();
                    });
            return;
        }

        // The check runs again here because the location is only requested after permission is
        // confirmed.
        requestLocationPermission(() -> {
            LocationManager.getInstance()
                    .requestSingleUpdate(new LocationRequest.Builder().setSingleShot(true).build(), location -> {
                        // From here until a result arrives, the keypad is dimmed to 0.3 opacity
                        // and ignores taps.
                        initNumViews(false);

                        private_group_info.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        view_num_keyboard.setAlpha(0.3f);

                        privateGroupId = num;
                        createPrivateGroup(num, (float) location.getLongitude(), (float) location.getLatitude());
                    });
        });
    }

    /**
     * The callback runs only when GPS is on and both location permissions are granted. If GPS is
     * off, a dialog offers to open the system location settings instead, and the callback does not
     * run.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationPermission(PermissionCallback permissionCallback) {
        if (!GPSUtils.isGpsAvailable(getContext())) {
            // gps未开启弹窗提示
            new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.p_session_gps_unavailable, getString(R.string.connect)))
                    .setCancelable(false)
                    .setNegativeButton(R.string.close, null)
                    .setPositiveButton(R.string.p_session_group_manager_set, (dialogInterface, i) -> startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0))
                    .create()
                    .show();
        } else {
            // requestEachCombined reports both permissions as one result, whose name joins the
            // individual permission names with ", ".
            new RxPermissions(this).requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(permission -> {
                        if (!permission.granted) {
                            for (String name : permission.name.split(", ")) {
                                // A value of -1 is PERMISSION_DENIED. When no rationale may be
                                // shown, the system will not ask again, so the settings dialog is
                                // shown for the first such permission only.
                                if (ContextCompat.checkSelfPermission(getActivity(), name) == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), name)) {
                                    new PermissionSettingDialog().showDialog(getSupportFragmentManager(), name);
                                    break;
                                }
                            }
                        } else {
                            if (permissionCallback != null) {
                                permissionCallback.onResult();
                            }
                        }
                    });
        }
    }

    /**
     * Returns the screen to its empty, ready-to-type state and clears any info text.
     */
    private void reset() {
        private_group_info.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        resetAllNumView();

        view_num_keyboard.setAlpha(1f);
        initNumViews(true);
    }

    private void resetAllNumView() {
        resetNumView(private_group_num1, oval1);
        resetNumView(private_group_num2, oval2);
        resetNumView(private_group_num3, oval3);
        resetNumView(private_group_num4, oval4);
    }

    /**
     * Clears the digit and shows the oval placeholder, marking the slot as empty for the fill and
     * delete order.
     */
    private void resetNumView(TextView private_group_num, ImageView oval) {
        private_group_num.setText(null);
        private_group_num.setVisibility(View.INVISIBLE);
        oval.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the message visible in the error colour while clearing the code, so the user can type
     * a new one.
     */
    private void setErrorView(String errMsg) {
        showInfo(true, errMsg);
        progressBar.setVisibility(View.GONE);

        resetAllNumView();

        view_num_keyboard.setAlpha(1f);
        initNumViews(true);
    }

    private void showInfo(boolean error, String errMsg) {
        private_group_info.setVisibility(View.VISIBLE);
        // R06 is used for errors and M08 for normal hints.
        private_group_info.setTextColor(error ? ContextCompat.getColor(getContext(), R.color.R06) : ContextCompat.getColor(getContext(), R.color.M08));
        private_group_info.setText(errMsg);
    }

    public class DelListener implements View.OnClickListener {
        private DelListener() {
        }

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(private_group_num4.getText())) {
                resetNumView(private_group_num4, oval4);
            } else if (!TextUtils.isEmpty(private_group_num3.getText())) {
                resetNumView(private_group_num3, oval3);
            } else if (!TextUtils.isEmpty(private_group_num2.getText())) {
                resetNumView(private_group_num2, oval2);
            } else if (!TextUtils.isEmpty(private_group_num1.getText())) {
                resetNumView(private_group_num1, oval1);
            }
        }
    }

    public class NumListener implements View.OnClickListener {

        private NumListener() {
        }

        @Override
        public void onClick(View view) {
            // The digit is entered only after the location check passes, so a denied permission or
            // GPS that is off leaves the slots unchanged.
            requestLocationPermission(() -> {
                TextView textView = (TextView) view;
                String number = textView.getText().toString();

                // Fills the first empty slot. Only filling the fourth one starts request(); once
                // all four are full, further taps are ignored.
                if (TextUtils.isEmpty(private_group_num1.getText())) {
                    setNumber(private_group_num1, number, oval1);
                } else if (TextUtils.isEmpty(private_group_num2.getText())) {
                    setNumber(private_group_num2, number, oval2);
                } else if (TextUtils.isEmpty(private_group_num3.getText())) {
                    setNumber(private_group_num3, number, oval3);
                } else if (TextUtils.isEmpty(private_group_num4.getText())) {
                    setNumber(private_group_num4, number, oval4);
                    request();
                }
            });
        }

        private void setNumber(TextView private_group_num, String number, ImageView oval) {
            private_group_num.setText(number);
            private_group_num.setVisibility(View.VISIBLE);
            oval.setVisibility(View.INVISIBLE);
        }
    }

    public class EnterListener implements View.OnClickListener {
        private EnterListener() {
        }

        @Override
        public void onClick(View view) {
            // The group id returned by creation is sent as the reason when applying.
            if (privateCreateResult != null) {
                String reason = privateCreateResult.getGroup_id();
                applyPrivateGroup(reason);
            }
        }
    }

    /**
     * The list keeps display order, and the set blocks users that are already shown.
     */
    public class UserAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<OrganizationUser> data;
        private final Set<OrganizationUser> set;

        private UserAdapter() {
            this.data = new ArrayList<>();
            this.set = new LinkedHashSet<>();
        }

        /**
         * Synchronized because users can arrive through addUserToGroup as well as setData. An
         * append notifies only the new last row.
         */
        public synchronized void add(OrganizationUser user) {
            if (!set.contains(user)) {
                data.add(user);
                set.add(user);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Merges new users into the set and rebuilds the list in the set's insertion order. A null
         * or empty argument leaves the contents unchanged.
         */
        public void setData(List<OrganizationUser> data) {
            if (data != null && !data.isEmpty()) {
                this.set.addAll(data);
                this.data.clear();
                this.data.addAll(this.set);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BaseOrganizationUser user = data.get(position);
            // Shows the uid at once and replaces it with the display name when contact info
            // finishes loading.
            holder.name.setText(user.getUid());
            GlideUtil.createContactHead(holder.icon, user.getUid(), user.getAppkey());
            GlideUtil.loadContactInfo(new UserTarget<View>(holder.name) {
                @Override
                public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                    holder.name.setText(OrgUtils.getShowName(resource));
                }
            }, user.getEmpId(), user.getUid(), user.getAppkey());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_private_group_user_item, parent, false);
            return new ViewHolder(view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon_iv);
            this.name = itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * Static entry point used by code that holds the activity. It hands off to addUser, which
     * ignores users of any other group.
     */
    public static void addUserToGroup(PrivateGroupActivity activity, String groupId, String uid, String appkey){
        activity.addUser(groupId, uid,appkey);
    }

    private void addUser(String groupId, String uid, String appkey){
        // Users are added only when their group matches the typed code; before any code is
        // submitted privateGroupId is null, so nothing matches a non-null id.
        if(TextUtils.equals(groupId, privateGroupId)){
            OrganizationUser user = new OrganizationUser();
            user.setUid(uid);
            user.setAppkey(appkey);
            userAdapter.add(user);
        }
    }

    /**
     * Invoked only after the location check in requestLocationPermission has passed.
     */
    public interface PermissionCallback {
        void onResult();
    }
}
