/*
 * Shows the member list of one group inside a fragment and keeps it current while the screen is
 * open. onCreate builds a bare container and reads the group id from the intent. If the id is
 * present, it adds a GroupMemberFragment and registers two listeners on the activity lifecycle;
 * their callbacks compare each event's group id with mCurrentSid and then either call fetchData on
 * the fragment or close the screen. The options menu appears only for the group owner and opens
 * GroupMemberActivity for this group.
 */
package com.drarezo.session.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.goertek.im.R;
import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.activity.GroupMemberActivity;
import com.drarezo.session.bean.MemberUserLiveData;
import com.branoro.activity.McBaseActivity;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import java.util.List;

public class GroupManagerActivity extends McBaseActivity {
    /**
     * Intent key that holds the group id; the same key string is used when starting
     * GroupMemberActivity.
     */
    public static final String EXTRA_SID = "sid";
    /**
     * Read once in onCreate and compared against the group id of every listener event that acts on
     * this screen.
     */
    private String mCurrentSid;

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_setting_manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container gets a generated id because the fragment transaction needs a view id to
        // attach to.
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);

        mCurrentSid = getIntent().getStringExtra(EXTRA_SID);
        // Without a group id the screen stays empty: no fragment is added and no listener is
        // registered.
        if (TextUtils.isEmpty(mCurrentSid)) return;
        final GroupMemberFragment groupMemberFragment = GroupMemberFragment.newInstance(mCurrentSid, false);
        // Reuses the arguments set by newInstance when there are any, so the two extra flags are
        // added to them instead of replacing them.
        Bundle args = groupMemberFragment.getArguments()==null?new Bundle():groupMemberFragment.getArguments();
        args.putBoolean("groupBy",false);
        args.putBoolean("showManager",true);
        groupMemberFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), groupMemberFragment).commit();
        // Sets the visible hint right away, while the queued commit has not yet run.
        groupMemberFragment.setUserVisibleHint(true);

        // Every callback that acts here first checks the event's group against mCurrentSid, so
        // events for other groups are ignored.
        MIMClient.listener(new TeamListener() {
            @Override
            public void infoChange(TeamInfo teamInfo) {
                //如果群组变化则刷新
                if (!TextUtils.equals(teamInfo.getTeam_id(), mCurrentSid)) return;
                groupMemberFragment.fetchData();
            }

            @Override
            public void creatorChange(String newCreatorId, String oldCreatorId, String sid) {
                if (!TextUtils.equals(sid, mCurrentSid)) return;
                // Closes only when the current user became the new creator of this group; a
                // transfer to someone else leaves the screen open.
                if (!TextUtils.equals(newCreatorId, MIMClient.getUsername())) return;
                finish();
            }

            @Override
            public void membersAdded(List<String> addedMembers, String sid, String operatorId, List<String> failedMembers, List<String> skippedMembers) {
                if (!TextUtils.equals(sid, mCurrentSid)) return;
                groupMemberFragment.fetchData();
            }

            @Override
            public void quit(String sid, String operatorId, String reason, String extra) {
                if (TextUtils.equals(mCurrentSid, sid) && TextUtils.equals(operatorId, MIMClient.getUsername())) {
                    //操作用户是自己操作的自己直接跳转
                    finish();
                }
            }

            @Override
            public void dismissed(String reason, String operatorId, String sid, String status) {
                // Any dismissal of this group closes the screen, whoever performed it.
                if (!TextUtils.equals(sid, mCurrentSid)) return;
                finish();
            }

            @Override
            public void p2pJoined(TeamInfo soTeam, IMMessage imMessage) {
                if (!TextUtils.equals(soTeam.getTeam_id(), mCurrentSid)) return;
                groupMemberFragment.fetchData();
            }

            @Override
            public void addStarGroup(TeamInfo teamInfo) {
                // Callbacks this screen does not act on are handed to the shared defaults.
                TeamListenerDefaults.addStarGroup(this, teamInfo);
            }

            @Override
            public void created(TeamInfo teamInfo) {
                TeamListenerDefaults.created(this, teamInfo);
            }

            @Override
            public void memberLeaved(String first, String second, String third, String fourth, String fifth) {
                TeamListenerDefaults.memberLeaved(this, first, second, third, fourth, fifth);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }

            @Override
            public void removeStarGroup(TeamInfo teamInfo) {
                TeamListenerDefaults.removeStarGroup(this, teamInfo);
            }
        }).lifecycle(getLifecycle()).register();

        // A second listener covers member add and remove events from the manager side; both
        // refetch only for this group.
        MIMClient.listener(new TeamManagerListener() {
            @Override
            public void add(String groupid, String operatorId, String[] addedMembers, String[] failedMembers, String[] ignoredMembers) {
                if (TextUtils.equals(groupid,mCurrentSid)){
                    groupMemberFragment.fetchData();
                }
            }

            @Override
            public void remove(String groupid, String operatorId, String[] removedMembers, String[] failedMembers, String[] ignoredMembers) {
                if (TextUtils.equals(groupid,mCurrentSid)){
                    groupMemberFragment.fetchData();
                }

            }

            // This no-argument overload unregisters the listener; the overload above, which takes
            // member arrays, reports members removed from a group.
            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        }).lifecycle(getLifecycle()).register();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the current member from a shared holder; when it is null or not the owner no menu
        // is inflated, but true is still returned.
        if (MemberUserLiveData.INSTANCE.getCurrentMember()!=null && MemberUserLiveData.INSTANCE.getCurrentMember().isOwner())
            getMenuInflater().inflate(R.menu.group_manager, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean flag=super.onPrepareOptionsMenu(menu);
        if (getToolbar()!=null){
            // Posted to the toolbar's queue so the lookup runs after the menu items have been
            // placed in the toolbar.
            getToolbar().post(()->{
                TextView actionBtn = getToolbar().findViewById(R.id.action_manage);
                if (actionBtn != null) {
                    actionBtn.setTextColor(ContextCompat.getColor(getContext(),R.color.A06));
                }
            });
        }
        return  flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_manage){
            Intent intent=new Intent(getContext(), GroupMemberActivity.class);
            // Passes the group id under key sid, the same key as EXTRA_SID.
            intent.putExtra("sid",mCurrentSid);
            intent.putExtra("mode",5);
            startActivity(intent);
        }else {
            // Any other item goes to the base class, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;

    }

}
