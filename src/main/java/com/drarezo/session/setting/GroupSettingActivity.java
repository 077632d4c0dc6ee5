/*
 * Shows and edits the settings screen of one group chat, identified by the sid extra read in
 * onCreate. onCreate wires every view and starts the loads: getGroup fills the header and then
 * starts fetchGroupAssistant, and initMembers fetches the members remotely.
 * refreshWithCurrentMember then finds the signed-in user's member record and uses its role to
 * decide which options, exit button and invite cell appear. The star, sticky and mute switches
 * read their state off the main thread and write changes through TeamManager, SessionManager2 and
 * SettingBean. Team listeners tied to the lifecycle, plus EventBus events, reload data or finish
 * the screen when the group changes.
 */
package com.drarezo.session.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.biz.GroupBulletin;
import com.drarezo.im.biz.TeamFileHelper;
import com.drarezo.log.MLog;
import com.drarezo.me.bean.PhotoPickerHelper;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.mrm.api.model.GroupAssistantInfo;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.RoamSearchGroupActivity;
import com.drarezo.session.activity.GroupAssistantActivity;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.adapter.GroupSettingAssistantAdapter;
import com.drarezo.session.adapter.GroupSettingMemberAdapter;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.events.GroupAssistantFinishEvent;
import com.drarezo.session.events.GroupAssistantRefreshEvent;
import com.drarezo.session.roaming.RoamingFileActivity;
import com.drarezo.session.roaming.RoamingMediaActivity;
import com.drarezo.session.widget.AppbarZoomBehavior;
import com.drarezo.session.widget.pagermanager.PagerConfig;
import com.drarezo.session.widget.pagermanager.PagerGridLayoutManager;
import com.drarezo.session.widget.pagermanager.PagerGridSnapHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.SettingBean;
import com.branoro.connect.databinding.ActivityGroupSettingBinding;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.signature.GroupAvatarSignature;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.GalleryUtil;
import com.branoro.utils.VCardUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import app.im.core.MessageDao;
import app.im.core.SessionManager2;
import app.im.core.TeamManager;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.bundle.BundleHandler;

public class GroupSettingActivity extends McBaseActivity {
    /**
     * Intent extra keys; EXTRA_SID is also reused as the key for the sid handed to
     * GroupQrCodeActivity, GroupManageActivity and GroupMemberActivity.
     */
    private static final String EXTRA_SID = "sid";
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_NAME = "name";

    /**
     * Entry point for callers: returns a builder that collects the sid, name and uid extras before
     * starting this screen.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    private ActivityGroupSettingBinding mBinding;
    private PhotoPickerHelper mPickerHelper;
    private GroupSettingMemberAdapter groupSettingMemberAdapter;
    private GroupSettingAssistantAdapter groupSettingAssistantAdapter;
    /**
     * Latest member list with group assistants removed, assigned in refreshWithCurrentMember; null
     * until the first remote fetch succeeds, which is why the member option click returns early
     * while it is unset.
     */
    private List<Member> members;
    /**
     * Assistant list from the last successful fetchGroupAssistant; passed to
     * GroupAssistantActivity only when non-null.
     */
    private List<GroupAssistantInfo> assistantInfoList;
    private String sid;
    /**
     * Name and app key from the last team load, cached for the chat history search and the file
     * center, which read them later from click handlers.
     */
    private String groupName;
    private String appKey;
    /**
     * The signed-in user's member record, set from the member list or fetched on demand by the
     * bulletin and file entries; while it is null those entries pass the role string "3".
     */
    private Member currentMember;
    /**
     * Created near the end of onCreate; refreshWithCurrentMember uses it only from a main-thread
     * callback, which cannot run before onCreate returns.
     */
    private GroupAppBean groupAppBean;
    /**
     * Set to true by getGroup for a department group and read by onCreateOptionsMenu; nothing in
     * this screen sets it back to false.
     */
    private boolean mIsDeptGroup = false;
    /**
     * Last action sheet opened from the notification option, kept so MuteAdapter can dismiss it
     * after a choice.
     */
    private McActionSheet muteSheet;

    /**
     * Reads the team from the local store only; a lookup exception is logged and, like a missing
     * team, leads to no navigation. The whole TeamInfo is also passed as a Serializable extra,
     * next to its name and head info.
     */
    public void clickBrcode() {
        BundleHandler.handleBundle("message_enter_group_Setting_groupQRcode", null);
        TeamInfo teamInfo = null;
        try {
            teamInfo = TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL);
        }catch (Exception e){
            MLog.e(e);
        }
        if (teamInfo != null) {
            Intent intent = new Intent(getContext(), GroupQrCodeActivity.class);
            intent.putExtra(EXTRA_SID, sid);
            intent.putExtra("nameStr", teamInfo.getName());
            intent.putExtra("headInfo", teamInfo.getHeadinfo());
            intent.putExtra("teamInfo", (Serializable) teamInfo);
            startActivity(intent);
        }
    }
    /**
     * Loads the group's assistants and shows them in the horizontal strip, with a count in the
     * title subtitle when the list is non-empty. It is called from getGroup's success callback, so
     * the initAssistant call in onCreate has already created the adapter it writes to. On failure
     * the strip is hidden and initAssistant runs again, which replaces the adapter and listeners.
     */
    private void fetchGroupAssistant() {
        MrmSdk
                .Companion
                .getLazyInstance()
                .getRestClient(getApplication())
                .getByGroupId(sid,"a208c53e")
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<List<GroupAssistantInfo>>>(getApplication()) {
                    @Override
                    public void onFailed(Throwable throwable) {
                        mBinding.settingOptionsBinding.optionAssistantList.setVisibility(View.GONE);
                        initAssistant();
                    }

                    @Override
                    public void onSuccess(Result<List<GroupAssistantInfo>> listResult) throws Exception {
                        assistantInfoList = listResult.getData();
                        // Example: three assistants make the strip visible and put the count 3 in
                        // the subtitle; an empty list hides the strip and clears the subtitle by
                        // passing null.
                        mBinding.settingOptionsBinding.optionAssistantList.setVisibility(assistantInfoList.isEmpty() ? View.GONE : View.VISIBLE);
                        mBinding.settingOptionsBinding.optionAssistantTitle.setSubtitle(assistantInfoList.isEmpty() ? null : getString(R.string.p_session_group_setting_assistant_num, assistantInfoList.size()));
                        groupSettingAssistantAdapter.setData(assistantInfoList);
                    }

                    // Empty override, so this observer adds nothing when McObserver calls report.
                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });

    }

    /**
     * Loads the team on an IO thread and then, on the main thread, fills the header, toolbar title
     * and group id, and marks the name view through GroupMarkHelper. A department group sets
     * mIsDeptGroup and rebuilds the options menu. The header fade listener is attached here, and
     * the assistant fetch starts only after the team has arrived. Errors are only logged, together
     * with the sid and fetchType.
     */
    private void getGroup(DataFetchType fetchType) {
        Observable
                .fromCallable(() -> TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamInfo -> {
                    GlideUtil.loadGroupHead(mBinding.iconView, teamInfo, true);
                    groupName = teamInfo.getName();
                    appKey = teamInfo.getApp_key();
                    mBinding.nameView.setText(teamInfo.getName());
                    mBinding.idView.setText(getString(R.string.p_session_group_setting_id, teamInfo.getTeam_id()));
                    GroupMarkHelper.mark(getContext(), teamInfo.getTeam_id(), mBinding.nameView);
                    // Tapping the id opens a one-item sheet that copies the id to the clipboard.
                    mBinding.idView.setOnClickListener(v -> copyGroupId(teamInfo.getTeam_id()));
                    // 部门群不显示二维码菜单
                    if(teamInfo.isDepartGroup()){
                        mIsDeptGroup = true;
                        invalidateOptionsMenu();
                    }
                    // The toolbar title starts hidden; the offset listener below fades it in once
                    // the header has almost fully collapsed.
                    mBinding.toolbarTitleView.setText(teamInfo.getName());
                    mBinding.toolbarTitleView.setAlpha(0);
                    mBinding.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                        // offset is the collapsed fraction from 0 to 1. With a total scroll range
                        // of 300, a verticalOffset of -270 gives 0.9, which stays in the
                        // transparent branch with the header at alpha 0.1. A verticalOffset of
                        // -285 gives 0.95, which turns the toolbar and status bar M01, shows the
                        // title at alpha 0.95 and hides the header.
                        float offset = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                        mBinding.headLayout.setAlpha(1f - offset);
                        if (offset > 0.9) {
                            getToolbar().setBackgroundColor(getResources().getColor(R.color.M01));
                            setStatusBarColor(getResources().getColor(R.color.M01));
                            mBinding.toolbarTitleView.setAlpha(offset);
                            mBinding.headLayout.setAlpha(0);
                        }else{
                            mBinding.toolbarTitleView.setAlpha(0);
                            getToolbar().setBackgroundColor(getResources().getColor(R.color.transparent));
                            setStatusBarColor(getResources().getColor(R.color.transparent));
                            mBinding.headLayout.setAlpha(1f - offset);
                        }
                    });
                    fetchGroupAssistant();
                }, throwable -> MLog.e("sid:"+sid+" error:"+throwable.getMessage() + " fetchType:" + fetchType.name()));
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initAssistant(){
        groupSettingAssistantAdapter = new GroupSettingAssistantAdapter();
        PagerGridLayoutManager gridLayoutManager1 = new PagerGridLayoutManager(
                1, 7, 1
        );
        mBinding.settingOptionsBinding.optionAssistantList.setLayoutManager(gridLayoutManager1);
        // Removes any fling listener left on the list, such as a snap helper from an earlier
        // initAssistant call, before the new snap helper attaches.
        mBinding.settingOptionsBinding.optionAssistantList.setOnFlingListener(null);
        new PagerGridSnapHelper().attachToRecyclerView(mBinding.settingOptionsBinding.optionAssistantList);
        PagerConfig.setMillisecondsPreInch(100f);
        mBinding.settingOptionsBinding.optionAssistantList.setAdapter(groupSettingAssistantAdapter);
        mBinding.settingOptionsBinding.optionAssistantTitle.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GroupAssistantActivity.class);
            if(assistantInfoList != null){
                intent.putExtra("assistant",(Serializable)assistantInfoList);
            }
            intent.putExtra("groupId",sid);
            startActivity(intent);
        });
        // Every ACTION_UP on the strip, including the end of a swipe, performs the title click and
        // so opens the assistant page. Returning false leaves the event unconsumed, so the
        // RecyclerView still handles it.
        mBinding.settingOptionsBinding.optionAssistantList.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mBinding.settingOptionsBinding.optionAssistantTitle.performClick();
                    break;
                default:
                    break;
            }
            return false;
        });
    }
    /**
     * Sets up the member strip the same way as the assistant strip and starts the first member
     * load. Tapping a member opens the full member list through the member option, and the extra
     * cell starts addMember. refreshWithCurrentMember may later replace this click handler for
     * coco groups.
     */
    private void initMembers() {
        groupSettingMemberAdapter = new GroupSettingMemberAdapter(this);
        PagerGridLayoutManager gridLayoutManager = new PagerGridLayoutManager(
                1, 7, 1
        );
        mBinding.settingOptionsBinding.recycleView.setLayoutManager(gridLayoutManager);

        new PagerGridSnapHelper().attachToRecyclerView(mBinding.settingOptionsBinding.recycleView);
        PagerConfig.setMillisecondsPreInch(100f);
        mBinding.settingOptionsBinding.recycleView.setAdapter(groupSettingMemberAdapter);
        groupSettingMemberAdapter.setOnItemClick(new GroupSettingMemberAdapter.OnItemClick() {
            @Override
            public void onItemClick(Member member, int position) {
                mBinding.settingOptionsBinding.optionMember.performClick();
            }

            @Override
            public void onMoreClick() {
                addMember();
            }
        });

        refreshMembers();
    }

    @SuppressLint("StringFormatInvalid")
    private void refreshMembers() {
        Observable
                .fromCallable(() -> MemberUserLiveDataKt.excludeGroupAssistant(TeamManager.getInstance().getMembers(sid, DataFetchType.REMOTE)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(members -> {
                    // The count leaves out group assistants, because the list was filtered before
                    // it got here.
                    mBinding.settingOptionsBinding.optionMember.setSubtitle(getString(R.string.p_session_group_setting_member_num, members.size()));
                    refreshWithCurrentMember(members);
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        MLog.e("errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    }
                });
    }
    /**
     * Turns the current members into compact selected items off the main thread and preloads them
     * into the shared SelectedViewModel. ChooseActivity then opens in forced multi-select, with
     * action type 3 for this sid and the existing members already marked. A loading indicator is
     * shown at subscription and hidden in onFinal on both success and failure. members must be
     * set; this runs only from adapter callbacks, and the adapter gets its data from
     * refreshMemberIcon after members is assigned.
     */
    private void addMember() {
        Observable.fromCallable(() -> {
            ArrayList<SelectedItem> selected = new ArrayList<>(members.size());
            for (Member member : members) {
                selected.add(UserSelectedItem.compact(member.getAccount(), member.getAccountApp()));
            }
            return selected;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ArrayList<SelectedItem>>(getContext()) {
                    @Override
                    public void onSuccess(ArrayList<SelectedItem> selected) {
                        SelectedViewModel.attachViewModelProvider(getActivity()).setSelectedItems(selected, false);
                        ChooseActivity.intent(getActivity())
                                .actionType(3)
                                .forceMulti(true)
                                .supportCustomerTitle(true)
                                .sid(sid)
                                .start();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * Caps the member strip and tells the adapter whether the invite cell is allowed; a department
     * group never gets the invite cell. Example: with 10 members and inviting allowed, the first 6
     * are kept; without inviting, the first 7; a list of 4 members is shown unchanged.
     */
    private void refreshMemberIcon(List<Member> members, boolean isCreateRole,TeamInfo info) {
        if(info != null && info.isDepartGroup()){
            isCreateRole = false;
        }
        // 可邀请时留出一格给添加按钮
        int iconNum = isCreateRole ? 6 : 7;
        if (members.size() > iconNum) {
            // subList returns a view of the caller's list, not a copy, so the adapter gets the
            // same elements that members holds.
            members = members.subList(0, iconNum);
        }
        groupSettingMemberAdapter.setData(members, isCreateRole);
        groupSettingMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the list as members and scans it on the chat pool for the signed-in user, matched by
     * MIMClient.getUsername(). The match is handled on the main thread. An owner gets the manager
     * and group info options, the visible icon and a dismiss button. A manager gets the same
     * options, the edit icon and a quit button, but no manager option in a department group. Any
     * other member gets a quit button, plus the invite cell only when the team allows member
     * invites.
     */
    private void refreshWithCurrentMember(List<Member> list) {
        members = list;
        Observable.fromIterable(list)
                .compose(bindToLifecycle())
                .subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(member -> {
                    if (TextUtils.equals(member.getAccount(), MIMClient.getUsername())) {
                        currentMember = member;
                        groupAppBean.refreshMemberInSetting(this, member);
                        // Team info comes from the local store and may be null; each use below
                        // checks for that.
                        TeamInfo info = TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL);
                        if (member.isOwner()) {
                            refreshMemberIcon(list, true, info);
                            mBinding.settingOptionsBinding.optionManager.setVisibility(View.VISIBLE);
                            mBinding.settingOptionsBinding.optionGroupInfo.setVisibility(View.VISIBLE);
                            mBinding.iconView.setVisibility(View.VISIBLE);
                            refreshButton(true);
                            if (info != null && info.isDepartGroup()) {
                                refreshDepartGroupButton(true);
                            }
                        } else {
                            if (member.isManager()) {
                                refreshMemberIcon(list, true, info);
                                mBinding.settingOptionsBinding.optionManager.setVisibility(View.VISIBLE);
                                mBinding.settingOptionsBinding.optionGroupInfo.setVisibility(View.VISIBLE);
                                mBinding.editIconView.setVisibility(View.VISIBLE);
                                refreshButton(false);
                                if (info != null && info.isDepartGroup()) {
                                    mBinding.settingOptionsBinding.optionManager.setVisibility(View.GONE);
                                    refreshDepartGroupButton(false);
                                }
                            } else {
                                mBinding.settingOptionsBinding.optionManager.setVisibility(View.GONE);
                                mBinding.settingOptionsBinding.optionGroupInfo.setVisibility(View.GONE);
                                mBinding.editIconView.setVisibility(View.GONE);
                                boolean enable_member_invite = info != null && info.isEnable_member_invite();
                                refreshMemberIcon(list, enable_member_invite, info);
                                refreshButton(false);
                                if (info != null && info.isDepartGroup()) {
                                    refreshDepartGroupButton(false);
                                }
                            }
                        }
                        // Runs when the coco feature is on and the build config does not disable
                        // coco groups. The team's clientCustom JSON is checked for a coco object,
                        // whose open flag sets isCoco. An open coco group shows the tips row and
                        // hides the exit button. Its manager, group info and add-member actions go
                        // to showCoCoDialog, and its member list opens flagged as a coco group. A
                        // JSON error is logged and resets isCoco to false.
                        if (CocoHelperKt.isCocoEnabled() && !BuildConfigHelper.fDisableCocoGroup() && info != null) {
                            try {
                                if (!TextUtils.isEmpty(info.getClientCustom())) {
                                    JSONObject object = new JSONObject(info.getClientCustom());
                                    if (!object.has("coco")) {
                                        // Ends handling of this member only; without a coco key,
                                        // isCoco and the tips row keep their earlier state.
                                        return;
                                    }
                                    isCoco = object.optJSONObject("coco").optBoolean("open");
                                    if (isCoco) {
                                        mBinding.settingOptionsBinding.optionCocoTips.setVisibility(View.VISIBLE);
                                        mBinding.settingOptionsBinding.optionCocoSetting.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CocoHelperKt.openSessionPush(GroupSettingActivity.this, sid, getCurUserMember(), "edit");
                                            }
                                        });
                                        mBinding.settingOptionsBinding.optionExit.setVisibility(View.GONE);
                                        mBinding.settingOptionsBinding.optionManager.setOnClickListener(v -> {
                                            showCoCoDialog();
                                        });
                                        mBinding.settingOptionsBinding.optionGroupInfo.setOnClickListener(v -> {
                                            showCoCoDialog();
                                        });
                                        mBinding.settingOptionsBinding.optionMember.setOnClickListener(v -> {
                                            if (members == null) {
                                                return;
                                            }
                                            final Intent intent = new Intent(getContext(), GroupMemberActivity.class);
                                            intent.putExtra(EXTRA_SID, sid);
                                            intent.putExtra("mode", 2);
                                            intent.putExtra("isDepartGroup", info.isDepartGroup());
                                            intent.putExtra("isCoCoGroup", true);
                                            startActivity(intent);
                                        });
                                        groupSettingMemberAdapter.setOnItemClick(new GroupSettingMemberAdapter.OnItemClick() {
                                            @Override
                                            public void onItemClick(Member member, int position) {
                                                mBinding.settingOptionsBinding.optionMember.performClick();
                                            }

                                            @Override
                                            public void onMoreClick() {
                                                showCoCoDialog();
                                            }
                                        });
                                    } else {
                                        mBinding.settingOptionsBinding.optionCocoTips.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                MLog.e(e);
                                isCoco = false;
                            }
                        }
                    }
                }, throwable -> refreshMemberIcon(list, false, null));
    }

    /**
     * Set from the team's clientCustom coco open flag; false until a coco group is found.
     */
    private boolean isCoco;

    /**
     * Finds the signed-in user in members by MucSdk.uid(), while refreshWithCurrentMember matches
     * on MIMClient.getUsername(). Returns null when the list is missing, empty or has no match.
     * The result is passed to CocoHelperKt.openSessionPush.
     */
    private Member getCurUserMember() {
        if(members == null || members.isEmpty()){
            return null;
        }
        for (Member member : members) {
            if(TextUtils.equals(member.getAccount(), MucSdk.uid())){
                return member;
            }
        }
        return null;
    }

    /**
     * The switch starts checked when this sid is in a copy of the local category group list. A
     * click treats the switch's checked state as the requested state and, on an IO thread, looks
     * up the team and adds or removes its category. Both error paths show a tip and toggle the
     * switch back, so it shows the previous state again.
     */
    private void refreshStarSwitch() {
        List<TeamInfo> starGroup = new ArrayList<>(TeamManager.getInstance().getLocalCategoryGroupList());
        boolean isStar = false;
        for (TeamInfo teamInfo : starGroup) {
            if (TextUtils.equals(teamInfo.getTeam_id(), sid)) {
                isStar = true;
                break;
            }
        }
        mBinding.settingOptionsBinding.starSwitch.setChecked(isStar);
        mBinding.settingOptionsBinding.starSwitch.setSwitchOnClickListener(v -> {
            Observable orperator;
            if (mBinding.settingOptionsBinding.starSwitch.isChecked()) {
                orperator = Observable.fromCallable(() -> TeamManager.getInstance().getTeam(sid)).concatMap(team -> TeamManager.getInstance().addCategory(team));
            } else {
                orperator = Observable.fromCallable(() -> TeamManager.getInstance().getTeam(sid)).concatMap(team -> TeamManager.getInstance().removeCategory(team));
            }
            // The chain ends with an empty error consumer because doOnError has already shown the
            // tip; without one, RxJava would route the error to its global error handler.
            orperator.subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new ImExceptionConsumer() {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            showTips(3, errorMsg);
                            mBinding.settingOptionsBinding.starSwitch.toggle();
                        }

                        @Override
                        public void onOtherError(Throwable throwable) {
                            super.onOtherError(throwable);
                            showTips(3, getString(R.string.p_session_star_group_failed));
                            mBinding.settingOptionsBinding.starSwitch.toggle();
                        }
                    })
                    .subscribe(result -> {
                    }, throwable -> {
                    });
        });
    }

    private void refreshStickySwitch() {
        // Reads whether this sid's session is marked top and shows that on the switch. A change
        // updates the stored session on an IO thread. An existing session is toggled. A group with
        // no session yet gets a new shown session with no unread messages and the requested top
        // flag. The resulting session is then notified as changed, and errors are logged.
        Observable.just(sid)
                .map(sid1 -> {
                    IMSession imSession = SessionManager2.getInstance().query(sid1);
                    // A missing session counts as not sticky.
                    return imSession != null && imSession.isTop();
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSticky -> mBinding.settingOptionsBinding.stickySwitch.setChecked(isSticky));
        mBinding.settingOptionsBinding.stickySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Observable.just(isChecked)
                    .subscribeOn(Schedulers.io())
                    .map(newChatChecked -> {
                        IMSession imSession = SessionManager2.getInstance().query(sid);
                        if (imSession == null) {
                            TeamInfo imGroup = TeamManager.getInstance().getTeam(sid);
                            if (imGroup != null) {
                                return SessionManager2.getInstance()
                                        .createWithLatestMessage(
                                                IMSession.builder()
                                                        .sid(imGroup.getTeam_id())
                                                        .last(IMTime.currentTimeMillis())
                                                        .serviceNo("")
                                                        .groupId(imGroup.getTeam_id())
                                                        .isShown(true)
                                                        .isTop(newChatChecked) //标记为置顶
                                                        .uid(imGroup.getTeam_id())
                                                        .name(imGroup.getName())
                                                        .extra("clear")
                                                        .unread(0)
                                        );
                            }
                        } else {
                            SessionManager2.getInstance().toggleTopSession(imSession.getSid(), newChatChecked);
                        }
                        return imSession;
                    })
                    .compose(bindToLifecycle())
                    .doOnNext(IMSession::notifyChanged)
                    .doOnError(MLog::e)
                    .subscribe();
        });
    }

    /**
     * Two-row action sheet for the notification mode. Row 0 stores rec mode 1 and row 1 stores
     * mode 2 for this team; these are the codes refreshMuteText maps back to the same labels.
     * After either choice the sheet is dismissed on the UI thread.
     */
    public class MuteAdapter extends RecyclerView.Adapter<McActionSheet.ItemHolder> {
        /**
         * String resource ids, one per row; getItemCount follows the array's length.
         */
        private final Integer[] data = new Integer[2];

        private MuteAdapter() {
            data[0] = R.string.mc_rec_mode_mute;
            data[1] = R.string.mc_rec_mode_aid;
        }

        @Override
        public void onBindViewHolder(@NonNull McActionSheet.ItemHolder holder, int position) {
            holder.option.setText(data[position]);
            holder.option.setOnClickListener(v -> {
                // doFinally runs after the synchronous subscribe below has stored the mode, so the
                // sheet closes only after the choice is written.
                Observable.just(position).doFinally(() -> {
                    if (muteSheet != null) {
                        runOnUiThread(() -> muteSheet.dismiss());
                    }

                }).subscribe(index -> {
                    switch (position) {
                        case 0:
                            SettingBean.getInstance().setTeamRecMode(sid, 1);
                            break;
                        case 1:
                            SettingBean.getInstance().setTeamRecMode(sid, 2);
                            break;
                    }
                });
            });

        }

        @Override
        public int getItemCount() {
            return data.length;
        }

        @NonNull
        @Override
        public McActionSheet.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new McActionSheet.ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_ui_recycler_item_action_sheet_option, parent, false));
        }
    }

    /**
     * Sets the notification option's subtitle from the stored rec mode. Modes other than 1 and 2
     * leave the current subtitle in place. It also runs again on each RecModeChangeEvent.
     */
    private void refreshMuteText() {
        int recMode = SettingBean.getInstance().getRecMode(sid);
        switch (recMode) {
            case 1:
                // 开启了消息免打扰
                mBinding.settingOptionsBinding.optionNotification.setSubtitle(R.string.mc_rec_mode_mute);
                break;
            case 2:
                mBinding.settingOptionsBinding.optionNotification.setSubtitle(R.string.mc_rec_mode_aid);
                break;
        }
    }

    /**
     * Reads on an IO thread whether the team is in mute or aid mode, shows that on the switch, and
     * shows the notification option only when the switch is on. The change listener is attached
     * only after this first setChecked, so loading the state never writes it back.
     */
    private void refreshMuteSwitch() {
        Observable.just(sid)
                .map(sid1 -> SettingBean.getInstance().inMuteOrAid(sid1))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isMute -> {
                    mBinding.settingOptionsBinding.optionMuteSwitch.setChecked(isMute);
                    mBinding.settingOptionsBinding.optionNotification.setVisibility(isMute ? View.VISIBLE : View.GONE);
                    addMuteSwitchListener();
                });
    }

    private void addMuteSwitchListener() {
        mBinding.settingOptionsBinding.optionMuteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> Observable.just(isChecked)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .doOnNext(newMuteChecked -> {
                    // The XOR is true only when the stored state differs from the requested one,
                    // so a redundant event writes nothing. Example: switching on while inMuteOrAid
                    // already returns true keeps the stored mode; switching off writes 0, and
                    // switching on from off writes 1.
                    if (SettingBean.getInstance().inMuteOrAid(sid) ^ newMuteChecked) {
                        SettingBean.getInstance().setTeamRecMode(sid, newMuteChecked ? 1 : 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((checked) -> {
                    mBinding.settingOptionsBinding.optionNotification.setVisibility(checked ? View.VISIBLE : View.GONE);
                }));
    }

    /**
     * Opens an action sheet with one copy item; picking it copies the given id to the clipboard
     * and confirms with a toast. The parameter hides the sid field.
     */
    private void copyGroupId(final String sid) {
        // 复制群ID
        McActionSheet.ListAdapter<Integer> copyGroupCodeAdapter = new McActionSheet.ListAdapter<Integer>(new Integer[]{R.string.p_contacts_vcard_sheet_copy}) {
            @Override
            public String getTitle(Context context, Integer item) {
                return context.getString(item);
            }
        };

        copyGroupCodeAdapter.setOnItemClickListener((sheet, item, data) -> {
            PhoneUtils.copy(getContext(), sid);
            ToastUtils.showShort(getContext(), R.string.vcard_copy_success);
        });

        McActionSheet.Builder groupCodeBuilder = new McActionSheet.Builder();
        groupCodeBuilder.setAdapter(copyGroupCodeAdapter).build().show(getSupportFragmentManager());
    }

    /**
     * Shows the exit button as dismiss for the creator or quit for everyone else; both go through
     * a confirmation dialog that calls dismissOrQuitGroup. The group icon becomes tappable for
     * updateGroupIcon only if the edit icon is already visible, so the caller must set
     * editIconView's visibility first, as refreshWithCurrentMember does.
     */
    private void refreshButton(boolean isCreator) {
        mBinding.settingOptionsBinding.optionExit.setVisibility(View.VISIBLE);
        mBinding.settingOptionsBinding.optionExit.setText(isCreator ? R.string.p_session_group_setting_dismiss : R.string.p_session_group_setting_quit);
        mBinding.settingOptionsBinding.optionExit.setOnClickListener(v -> {

            new AlertDialog.Builder(GroupSettingActivity.this)
                    .setMessage(isCreator ? R.string.p_session_group_setting_dismiss_tip : R.string.p_session_group_setting_quit_msg)
                    .setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> dismissOrQuitGroup(isCreator))
                    .setNegativeButton(us.zoom.core.R.string.cancel, null)
                    .show();
        });
        if (mBinding.editIconView.getVisibility() == View.VISIBLE) {
            mBinding.iconView.setOnClickListener(v -> updateGroupIcon());
        }
    }

    /**
     * Adjusts the button for department groups and must run after refreshButton: the owner keeps a
     * dismiss button with the department wording, and everyone else loses the exit button.
     */
    private void refreshDepartGroupButton(boolean isCreator) {
        if(isCreator){
            mBinding.settingOptionsBinding.optionExit.setText(R.string.p_session_depart_group_dismiss);
            mBinding.settingOptionsBinding.optionExit.setOnClickListener(v -> {
                new AlertDialog.Builder(GroupSettingActivity.this)
                        .setMessage(isCreator ? R.string.p_session_group_setting_dismiss_tip : R.string.p_session_group_setting_quit_msg)
                        .setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> dismissOrQuitGroup(isCreator))
                        .setNegativeButton(us.zoom.core.R.string.cancel, null)
                        .show();
            });
        }else{
            mBinding.settingOptionsBinding.optionExit.setVisibility(View.GONE);
        }

    }
    /**
     * Runs the dismiss or leave call on the chat pool, with the signed-in user as operator;
     * dismissing also calls deleteNetDiskFolder with the name shown in the header. This method
     * does not close the screen; the dismissed and quit listener callbacks do.
     */
    private void dismissOrQuitGroup(boolean isCreator) {
        Observable.just(isCreator)
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .subscribe(dismiss -> {
                    if (dismiss) {
                        TeamManager.getInstance().dismiss(sid, MIMClient.getUsername());
                        deleteNetDiskFolder(sid, mBinding.nameView.getText().toString());
                    } else {
                        TeamManager.getInstance().leave(sid, MIMClient.getUsername());
                    }
                });
    }

    private void deleteNetDiskFolder(String sid, String name) {
    }

    private void share() {
        McShareDialogFragment shareDialogFragment = McShareDialogFragment.newInstance();
        shareDialogFragment.setOnShareListener(type -> {
            Observable.just(String.valueOf(sid.hashCode()))
                    .subscribeOn(Schedulers.io())
                    .map(fileName -> {
                        showLoading(false);
                        int width = VCardUtil.completeWidth(300, getResources());
                        Intent vcardData = VCardUtil.createVcardData(null, null, null, null, null, null,
                                getPackageName() + "#groupchat#" + this.sid);
                        Bitmap bitmap = VCardUtil.createVcard2DCode(getContext(), vcardData, width);
                        return BitmapUtil.bitmapToImage(getContext(), fileName, bitmap);
                    })
                    .filter(path -> {
                        hideTipsDialog();
                        return !TextUtils.isEmpty(path);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(path -> {
                        switch (type) {
                            case MISSION:
                                ChooseActivity
                                        .intent(this)
                                        .actionType(7)
                                        .supportCustomerTitle(true)
                                        .qrCodePath(path)
                                        .start();
                                break;
                        }
                    });
        });
        shareDialogFragment.show(getSupportFragmentManager());
    }

    @SuppressLint("MissingPermission")
    private void updateGroupIcon() {
        mPickerHelper.showPicker(GroupSettingActivity.this, null, () -> {
            // reuqest write permissoin first
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .observeOn(Schedulers.io())
                    .concatMap((granted) -> {
                        if (granted) {
                            TeamInfo teamInfo = TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL);
                            Uri uri = McUri.toGroupUri(teamInfo).build();
                            // submit().get() blocks until the download finishes, which is why this
                            // step runs after observeOn(Schedulers.io()).
                            File file = GlideApp.with(getContext())
                                    .download(uri)
                                    .signature(new GroupAvatarSignature(getActivity(), sid, McUri.getTopAccountString(teamInfo), MucSdk.uid()))
                                    .submit()
                                    .get();

                            String groupAvatar = GalleryUtil.saveImageToGallery(getContext(), file.getAbsolutePath());
                            if (!TextUtils.isEmpty(groupAvatar)) {
                                return Observable.just(groupAvatar);
                            } else {
                                return Observable.error(new Exception("Download image failed"));
                            }
                        } else {
                            return Observable.error(new Exception("WRITE_EXTERNAL_STORAGE permisssion denied"));
                        }
                    })
                    .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((path) -> ToastUtils.showShort(getContext(), R.string.p_session_group_setting_save_success), (e) -> {
                        MLog.e(e);
                        ToastUtils.showShort(getContext(), R.string.p_session_save_to_gallery_failed);
                    });
        });
    }

    /**
     * Registers a team listener and a team-manager listener, both bound to this activity's
     * lifecycle, and links the header to the zooming app bar. Team events for this sid either
     * finish the screen or reload the header and members. Callbacks this screen does not handle
     * itself are passed to TeamListenerDefaults.
     */
    private void registerListener() {
        MIMClient.listener(new TeamListener() {
            @Override
            public void created(TeamInfo teamInfo) {
                // A newly created team opens its chat with FLAG_ACTIVITY_CLEAR_TOP.
                if (teamInfo != null) {
                    V5ChatActivity.intent(GroupSettingActivity.this)
                            .uid(teamInfo.getTeam_id())
                            .name(teamInfo.getName())
                            .sid(teamInfo.getTeam_id())
                            .appkey(teamInfo.getApp_key())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start();
                }
            }

            @Override
            public void p2pJoined(TeamInfo teamInfo, IMMessage iMMessage) {
                TeamListenerDefaults.p2pJoined(this, teamInfo, iMMessage);
            }

            @Override
            public void dismissed(String oper, String operName, String sid, String name) {
                if (TextUtils.equals(sid, GroupSettingActivity.this.sid)) {
                    finish();
                }
            }

            @Override
            public void quit(String sid, String owner, String members, String ownerName) {
                // The screen closes when the owner argument of the quit event is the signed-in
                // user; for any other quit in this group, only the members reload.
                if (TextUtils.equals(GroupSettingActivity.this.sid, sid)) {
                    if (TextUtils.equals(owner, MIMClient.getUsername())) {
                        finish();
                    } else {
                        refreshMembers();
                    }
                }
            }

            @Override
            public void membersAdded(List<String> members, String oper,
                                     String operName, List<String> nicknames, List<String> member_nicknames) {
                // Acts only when oper equals this screen's sid; the header and the members then
                // reload.
                if (TextUtils.equals(GroupSettingActivity.this.sid, oper)) {
                    getGroup(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                    refreshMembers();
                }
            }

            @Override
            public void infoChange(TeamInfo teamInfo) {
                if (teamInfo != null && TextUtils.equals(teamInfo.getTeam_id(), sid)) {
                    getGroup(DataFetchType.LOCAL_REMOTE);
                    // Updates the name extra on this activity's intent, because the file, image,
                    // video and group info entries copy getIntent() into the intents they start.
                    getIntent().putExtra(EXTRA_NAME, teamInfo.getName());
                }
            }

            @Override
            public void creatorChange(String oper, String operName, String sid) {
                if (TextUtils.equals(sid, GroupSettingActivity.this.sid)) {
                    getGroup(DataFetchType.LOCAL);
                    refreshMembers();
                }
            }

            @Override
            public void remove() {
                // Removes this listener from the registry through ListenerRemover.
                ListenerRemover.remove(this);
            }

            @Override
            public void memberLeaved(String sid, String uid, String clientUid, String appKey, String name) {
                TeamListenerDefaults.memberLeaved(this, sid, uid, clientUid, appKey, name);
            }

            @Override
            public void addStarGroup(TeamInfo teamInfo) {
                TeamListenerDefaults.addStarGroup(this, teamInfo);
            }

            @Override
            public void removeStarGroup(TeamInfo teamInfo) {
                TeamListenerDefaults.removeStarGroup(this, teamInfo);
            }
        }).lifecycle(getLifecycle()).register();

        MIMClient.listener(new TeamManagerListener() {
            @Override
            public void add(String sid, String accountId, String[] accountArray,
                            String[] appKeyArr, String[] userAccountArray) {
                // Adds and removals of members in this sid both start a fresh remote member load.
                if (TextUtils.equals(sid, GroupSettingActivity.this.sid)) {
                    refreshMembers();
                }
            }

            @Override
            public void remove(String sid, String accountId, String[] accountArray,
                               String[] appKeyArr, String[] accountAppKeyArr) {
                if (TextUtils.equals(sid, GroupSettingActivity.this.sid)) {
                    refreshMembers();
                }
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        }).lifecycle(getLifecycle()).register();

        // When the app bar has an AppbarZoomBehavior and is stretched to at least its own height,
        // the header moves down by the amount that bottom exceeds the behavior's app bar height.
        // Example: a bottom of 900 with an app bar height of 800 moves the header down 100 pixels.
        AppbarZoomBehavior appbarZoomBehavior = (AppbarZoomBehavior) ((CoordinatorLayout.LayoutParams) mBinding.appBarLayout.getLayoutParams())
                .getBehavior();
        if (appbarZoomBehavior != null) {
            appbarZoomBehavior.setBottomChangeListener((appbar, bottom) -> {
                if (bottom >= appbar.getHeight()) {
                    mBinding.headLayout.setTranslationY(bottom - appbarZoomBehavior.getAppbarHeight());
                }
            });
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void initStatusBar() {
        // Colors the status bar with the base activity's status bar color and switches it to light
        // mode.
        StatusBarUtil.setColor(this, getStatusBarColor());
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPickerHelper.onActivityResult(this, requestCode, resultCode, data, (path) ->
                TeamManager.getInstance().uploadHead(sid, path)
                        .compose(bindToLifecycle())
                        .subscribe(
                                url -> TeamManager.getInstance().updateTeamHead(sid, url, MIMClient.getUsername())
                                , e -> MLog.e(e))
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BundleHandler.handleBundle("message_enter_group_Setting", null);
        super.onCreate(savedInstanceState);
        mBinding = ActivityGroupSettingBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        sid = getIntent().getStringExtra(EXTRA_SID);
        getGroup(DataFetchType.LOCAL);
        initMembers();
        initAssistant();
        refreshStarSwitch();
        refreshStickySwitch();
        refreshMuteSwitch();
        refreshMuteText();
        registerListener();
        setWindowLightStatusBar(true);
        mPickerHelper = PhotoPickerHelper.newInstance(getContext(), false);
        groupAppBean = GroupAppBean.create(GroupAppBean.From.SETTING_PAGE).sid(sid).bind(this);
        mBinding.settingNavBinding.llCoco.setOnClickListener(v -> {
            // The coco entry opens session push in create mode, and only once the signed-in member
            // has been found.
            if (currentMember != null)
                CocoHelperKt.openSessionPush(this, sid, getCurUserMember(), "create");
        });
        mBinding.settingNavBinding.llBulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role lookup runs on an IO thread so that currentMember can be fetched on
                // demand before the member list provides it. With no member, the role "3" is
                // passed to the bulletin list.
                Observable.just(v).observeOn(Schedulers.io()).map(view -> {
                    if (currentMember == null) {
                        try {
                            currentMember = TeamManager.getInstance().getMember(sid, MIMClient.getUsername(), MIMClient.getAppKey(), DataFetchType.LOCAL_REMOTE);
                        } catch (Exception e) {
                            MLog.e("getMember error:" + e.getMessage());
                        }
                    }
                    return currentMember == null ? "3" : currentMember.getRole();
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            BundleHandler.handleBundle("message_enter_group_Setting_groupBulletin", null);
                            GroupBulletin.openBulletinList(getContext(), sid, s);
                        });
            }
        });
        mBinding.settingNavBinding.llFile.setOnClickListener(v -> {
            // An empty sid stops here with a toast, before any member lookup.
            if (TextUtils.isEmpty(sid)) {
                ToastUtils.showShort(getContext(), "群ID为空，请检查网络并重启" + getString(R.string.connect));
                return;
            }
            Observable.just(v).observeOn(Schedulers.io()).map(view -> {
                if (currentMember == null) {
                    try {
                        currentMember = TeamManager.getInstance().getMember(sid, MIMClient.getUsername(), MIMClient.getAppKey(), DataFetchType.LOCAL_REMOTE);
                    } catch (Exception e) {
                        MLog.e("getMember error:" + e.getMessage());
                        ToastUtils.showShort(getContext(), "获取群信息失败，请检查网络并重启" + getString(R.string.connect));
                    }
                }
                return currentMember == null ? "3" : currentMember.getRole();
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        BundleHandler.handleBundle("message_enter_group_Setting_groupFiles", null);
                        // When the file center is enabled, it opens with sid as both identifiers,
                        // plus the cached name and app key. Otherwise RoamingFileActivity gets a
                        // copy of this screen's intent and its extras.
                        if (TeamFileHelper.isFileCenterEnabled()) {
                            TeamFileHelper.openFileCenterAsync(getActivity(), sid, sid,
                                    groupName, appKey, "group-file");
                        } else {
                            Intent intent = new Intent(getIntent());
                            intent.setClass(getContext(), RoamingFileActivity.class);
                            startActivity(intent);
                        }
                    }, throwable -> {
                        MLog.e(throwable);
                        ToastUtils.showShort(getContext(), "获取群信息失败，" + throwable.getMessage());
                    });
        });
        mBinding.settingNavBinding.llImage.setOnClickListener(v -> {
            BundleHandler.handleBundle("message_enter_group_Setting_groupImages", null);
            Intent intent = new Intent(getIntent());
            intent.setClass(getContext(), RoamingMediaActivity.class);
            startActivity(intent);
        });
        // Video browsing reuses RoamingMediaActivity with this intent's extras plus mediaType 2,
        // while the image entry passes no mediaType.
        mBinding.settingNavBinding.llVideo.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RoamingMediaActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("mediaType", 2);
            startActivity(intent);
        });
        mBinding.settingOptionsBinding.historyTv.setOnClickListener(v -> {
            BundleHandler.handleBundle("message_enter_group_Setting_chatHistory", null);
            RoamSearchGroupActivity.startByGroupSearch(this, sid, groupName);
        });

        mBinding.settingOptionsBinding.optionNotification.setOnClickListener(v -> {
            // A new sheet is built on each tap and stored in muteSheet so that MuteAdapter can
            // dismiss it.
            muteSheet = new McActionSheet.Builder().setAdapter(new MuteAdapter()).build();
            muteSheet.show(getSupportFragmentManager());
        });
        mBinding.settingOptionsBinding.optionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is hosted in an McDialogFragment; confirming clears this
                // sid's messages on an IO thread and then shows a toast.
                AlertDialog clearConfirmDialog = new AlertDialog.Builder(GroupSettingActivity.this)
                        .setMessage(R.string.p_session_group_setting_clear_history)
                        .setPositiveButton(R.string.p_session_group_setting_delete_comfirm, (dialogInterface, i1) ->
                                Observable.just(sid)
                                        .subscribeOn(Schedulers.io())
                                        .compose(bindToLifecycle())
                                        .doOnNext(sid -> MessageDao.getInstance().clear(sid))
                                        .subscribe((sid) -> ToastUtils.showShort(getContext(), R.string.chat_setting_finish_delete))
                        ).setNegativeButton(us.zoom.core.R.string.cancel, null)
                        .create();
                McDialogFragment dialogFragment = McDialogFragment.newInstance(clearConfirmDialog);
                dialogFragment.show(getSupportFragmentManager());
            }
        });

        mBinding.settingOptionsBinding.optionManager.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GroupManageActivity.class);
            intent.putExtra(EXTRA_SID, sid);
            startActivity(intent);
        });

        mBinding.settingOptionsBinding.optionGroupInfo.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GroupInfoActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("member", currentMember);
            startActivity(intent);
        });

        mBinding.settingOptionsBinding.optionMember.setOnClickListener(v -> {
            // Does nothing until members has loaded; the department flag is added only when the
            // local team lookup succeeds.
            if (members == null) {
                return;
            }
            final Intent intent = new Intent(getContext(), GroupMemberActivity.class);
            intent.putExtra(EXTRA_SID, sid);
            intent.putExtra("mode", 2);
            TeamInfo info = null;
            try {
                info = TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL);
            }catch (Exception e){
                MLog.e(e);
            }
            if(info != null)
            intent.putExtra("isDepartGroup", info.isDepartGroup());
            startActivity(intent);
        });
    }

    /**
     * Runs again on each invalidateOptionsMenu; clearing first prevents duplicate items, and the
     * QR code item is inflated only while mIsDeptGroup is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if(!mIsDeptGroup){
            getMenuInflater().inflate(R.menu.group_setting_qrcode, menu);
        }
        return true;
    }

    /**
     * Runs on the main thread through EventBus and keeps the notification subtitle in step with
     * rec mode changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecModeChangeEvent event) {
        refreshMuteText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_group_setting_qrcode) {
            clickBrcode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the assistant strip and its count on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupAssistantRefreshEvent event){
        fetchGroupAssistant();
    }

    /**
     * Closes this screen when a GroupAssistantFinishEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupAssistantFinishEvent event){
        finish();
    }

    /**
     * Dialog whose positive button opens session push in edit mode for the member found by
     * getCurUserMember; the negative button only closes the dialog.
     */
    private void showCoCoDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.p_session_group_setting_coco_dialog)
                .setPositiveButton(R.string.p_session_group_setting_coco, (dialog, which) -> {
                    CocoHelperKt.openSessionPush(GroupSettingActivity.this, sid, getCurUserMember(), "edit");
                })
                .setNegativeButton(R.string.back, null).show();
    }

    /**
     * Fluent builder over one Intent aimed at this activity; each setter writes one extra and
     * returns the builder. get returns that same Intent instance, so later setter calls still
     * change it, and start launches it from the context given at creation.
     */
    public static class IntentBuilder {
        private final Intent intent;
        private final Context context;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(this.context, GroupSettingActivity.class);
        }

        public Intent get() {
            return this.intent;
        }

        public IntentBuilder name(String name) {
            this.intent.putExtra(EXTRA_NAME, name);
            return this;
        }

        public IntentBuilder sid(String sid) {
            this.intent.putExtra(EXTRA_SID, sid);
            return this;
        }


        public void start() {
            this.context.startActivity(this.intent);
        }

        public IntentBuilder uid(String uid) {
            this.intent.putExtra(EXTRA_UID, uid);
            return this;
        }
    }
}
