/*
 * Shows and changes a group's join mode and member invite setting, opens the manager list and, for
 * the owner, starts an ownership transfer. Two loaders feed the screen: refreshGroup loads the
 * TeamInfo behind the join mode and invite labels, and refreshMembers scans the member list for
 * managers and for the current user's Member. The action sheet handlers change the stored TeamInfo
 * and push it with updateTeamInfo on an io thread. The labels change once an infoChange event
 * triggers refreshGroup. Lifecycle-bound team and team-manager listeners rerun these loaders, show
 * the transfer button to a new owner, and close the screen on dismissal, on quitting, or when the
 * user gives up ownership.
 */
package com.drarezo.session.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goertek.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.bean.MemberUserLiveDataKt;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import app.im.core.TeamManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends McBaseActivity{

    public static final String EXTRA_SID = "sid";

    @BindView(R.id.group_manager_mode)
    public AppCompatTextView modeTV;
    @BindView(R.id.group_setting_member_num)
    public AppCompatTextView memberNumTV;
    @BindView(R.id.group_manager_invite)
    public AppCompatTextView inviteTV;
    @BindView(R.id.transfer_tv)
    public AppCompatTextView transferTV;


    @BindView(R.id.join_mode_layout)
    public View joinModeLayout;
    @BindView(R.id.invite_layout)
    public View inviteLayout;
    @BindView(R.id.manager_layout)
    public View manageLayout;
    /**
     * The group id from EXTRA_SID; every loader and listener filters on it.
     */
    private String mCurrentSid;
    /**
     * The current user's entry from the last refreshMembers scan. It stays null until a scan finds
     * that account.
     */
    private Member mCurrentMember;

    /**
     * Set by refreshJoinModeAndInvite and changed in place by the action sheet handlers before it
     * is sent with updateTeamInfo.
     */
    private TeamInfo mCurrentTeamInfo;

    /**
     * Labels from string-array resources. Their order must match the indexes used in
     * refreshJoinModeAndInvite and in the click handlers: for join mode, 0 is noVerify, 1 is
     * needVerify and 2 is rejectAll; for invite, 0 is off and 1 is on.
     */
    private String[] modeArray;
    private String[] inviteArray;

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_setting_manage_group;
    }


    /**
     * Wraps the id in just, maps it through getTeam, then switches to the main thread. No
     * subscribeOn is set, so the lookup runs on the calling thread. Errors are logged by their
     * message.
     */
    private void refreshGroup(){
        Observable.just(mCurrentSid)
                .map(s -> TeamManager.getInstance().getTeam(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshJoinModeAndInvite,
                        throwable -> MLog.e("refreshGroup error:" + throwable.getMessage()));
    }


    private void refreshJoinModeAndInvite(TeamInfo teamInfo) {
        mCurrentTeamInfo = teamInfo;
        // Depart groups hide both editable rows, but the labels below are still filled while
        // hidden.
        if(mCurrentTeamInfo.isDepartGroup()) {
            inviteLayout.setVisibility(View.GONE);
            joinModeLayout.setVisibility(View.GONE);
        }
        // Maps the join mode enum to a label index; for example, NEED_VERIFY shows modeArray[1].
        // Any other value leaves the previous text in place.
        switch (teamInfo.getJoinModeType()){
            case NO_VERIFY:
                modeTV.setText(modeArray[0]);
                break;
            case NEED_VERIFY:
                modeTV.setText(modeArray[1]);
                break;
            case REJECT_ALL:
                modeTV.setText(modeArray[2]);
                break;
        }

        // An enabled invite shows inviteArray[1] and a disabled one shows inviteArray[0], the same
        // order clickInvite uses.
        if (teamInfo.isEnable_member_invite()) {
            inviteTV.setText(inviteArray[1]);
        } else {
            inviteTV.setText(inviteArray[0]);
        }
    }


    private void refreshMembers(){
        // Fetches members with LOCAL_REMOTE on an io thread and drops the group assistant. One
        // pass then collects the managers and remembers the current user's Member, and only the
        // manager list reaches the subscriber.
        Flowable.fromCallable(() -> MemberUserLiveDataKt.excludeGroupAssistant(TeamManager.getInstance().getMembers(mCurrentSid, DataFetchType.LOCAL_REMOTE)))
                .map(items -> {
                    List<Member> mangers = new ArrayList<>();
                    for (Member member : items) {
                        if (member.isManager()) {
                            mangers.add(member);
                        }
                        if (TextUtils.equals(member.getAccount(), MIMClient.getUsername())) {
                            mCurrentMember = member;
                        }
                    }
                    return mangers;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(mangers -> {
                    // The count shown is the number of managers found; for example, three managers
                    // format the member-number string with 3.
                    memberNumTV.setText(getString(R.string.p_session_group_setting_member_num, mangers.size()));
                    // Only ever shows the transfer button and never hides it. Losing ownership is
                    // handled by creatorChange, which closes the screen instead.
                    if (mCurrentMember.isOwner()) {
                        transferTV.setVisibility(View.VISIBLE);
                    }
        }, throwable -> MLog.e("refreshMembers error:" + throwable.getMessage()));
    }

    @OnClick(R.id.manager_layout)
    public void clickGroupMember(View view) {
        Intent intent = new Intent(getContext(), GroupManagerActivity.class);
        intent.putExtra("sid",mCurrentSid);
        startActivity(intent);
    }


    @OnClick(R.id.group_manager_invite)
    public void clickInvite(View view) {
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(inviteArray);
        // The adapter position of the tapped row picks the new invite flag. The change is written
        // on an io thread and disposed at ON_DESTROY, and failures are only logged.
        adapter.setOnItemClickListener((sheet, holder, s) ->
                Observable.fromCallable(() -> {
                    switch (holder.getAdapterPosition()) {
                        case 0:
                            mCurrentTeamInfo.setEnable_member_invite(false);
                            break;
                        case 1:
                            mCurrentTeamInfo.setEnable_member_invite(true);
                            break;
                    }
                    // Sends the whole changed TeamInfo with the current user as operator. This
                    // screen's labels update only when a later infoChange for this group calls
                    // refreshGroup.
                    TeamManager.getInstance().updateTeamInfo(mCurrentTeamInfo,MIMClient.getUsername());
                    return true;
                }).subscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe(Functions.emptyConsumer(), throwable -> MLog.e("set group invite error:" + throwable.getMessage())));

        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.join_mode_layout)
    public void clickJoinMode(View view) {
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(modeArray);
        adapter.setOnItemClickListener((sheet, holder, s) ->
                Observable.fromCallable(() -> {
                    // Positions 0, 1 and 2 map to noVerify, needVerify and rejectAll, matching
                    // modeArray's order. The string is stored on the TeamInfo and sent the same
                    // way as the invite change.
                    switch (holder.getAdapterPosition()) {
                        case 0:
                            mCurrentTeamInfo.setJoin_mode("noVerify");
                            break;
                        case 1:
                            mCurrentTeamInfo.setJoin_mode("needVerify");
                            break;
                        case 2:
                            mCurrentTeamInfo.setJoin_mode("rejectAll");
                            break;
                    }
                    TeamManager.getInstance().updateTeamInfo(mCurrentTeamInfo,MIMClient.getUsername());
                    return true;
                }).subscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .subscribe(Functions.emptyConsumer(), throwable -> MLog.e("set group mode error:" + throwable.getMessage())));

        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.transfer_tv)
    public void clickTransfer(View view) {
        Intent intent = new Intent(getContext(), GroupMemberActivity.class);
        intent.putExtra("sid", mCurrentSid);
        intent.putExtra("mode", 4);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mCurrentSid = intent.getStringExtra(EXTRA_SID);
        // The label arrays are loaded before refreshGroup runs, because refreshJoinModeAndInvite
        // indexes into them.
        modeArray = getResources().getStringArray(R.array.p_session_group_setting_join_mode);
        inviteArray = getResources().getStringArray(R.array.p_session_group_setting_invite_mode);
        disableToolbarElevation();
        refreshMembers();
        refreshGroup();

        // Handles team events for this group. Member additions and info changes reload the team,
        // and an ownership change either shows the transfer button or closes the screen. Dismissal
        // or the user's own quit finishes the screen, and other events go to TeamListenerDefaults.
        MIMClient.listener(new TeamListener() {
            @Override
            public void membersAdded(List<String> accounts, final String teamId, String operator, List<String> members, List<String> details) {
                if (TextUtils.equals(teamId, mCurrentSid)) {
                    refreshGroup();

                }
            }

            @Override
            public void infoChange(TeamInfo info) {
                if (TextUtils.equals(info.getTeam_id(), mCurrentSid)) {
                    refreshGroup();
                }
            }

            @Override
            public void creatorChange(String old,String news,String sid){
                if (TextUtils.equals(sid, mCurrentSid)) {
                    if (TextUtils.equals(old, MIMClient.getUsername())) {
                        //如果原群主转让群主，关闭该页面
                        finish();
                    } else  if (TextUtils.equals(news, MIMClient.getUsername())) {
                        // The new owner gets the transfer button right away, without waiting for
                        // refreshMembers.
                        transferTV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void dismissed(String operator, String operatorName, String teamId, String extra) {
                if(TextUtils.equals(teamId,mCurrentSid)){
                    finish();
                }
            }

            @Override
            public void quit(final String sid, final String account, String operator, String extra) {
                if (TextUtils.equals(mCurrentSid, sid) && TextUtils.equals(account, MIMClient.getUsername())) {
                    finish();
                }
            }

            @Override
            public void addStarGroup(TeamInfo info) {
                TeamListenerDefaults.addStarGroup(this, info);
            }

            @Override
            public void created(TeamInfo info) {
                TeamListenerDefaults.created(this, info);
            }

            @Override
            public void memberLeaved(String teamId, String account, String operator, String name, String extra) {
                TeamListenerDefaults.memberLeaved(this, teamId, account, operator, name, extra);
            }

            @Override
            public void p2pJoined(TeamInfo info, IMMessage message) {
                TeamListenerDefaults.p2pJoined(this, info, message);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }

            @Override
            public void removeStarGroup(TeamInfo info) {
                TeamListenerDefaults.removeStarGroup(this, info);
            }

        }).lifecycle(getLifecycle()).register();
        // Add and remove events for this group rerun refreshMembers, so the manager count and
        // mCurrentMember are rebuilt. The no-argument remove hands the listener to
        // ListenerRemover.
        MIMClient.listener(new TeamManagerListener() {
            @Override
            public void add(String teamId, String owner, String[] account, String[] admins, String[] members) {
                if (TextUtils.equals(teamId, mCurrentSid)) {
                    refreshMembers();
                }
            }

            @Override
            public void remove(String teamId, String owner, String[] account, String[] admins, String[] members) {
                if (TextUtils.equals(teamId, mCurrentSid)) {
                    refreshMembers();
                }
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        }).lifecycle(getLifecycle()).register();
    }

}
