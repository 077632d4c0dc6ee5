/*
 * Lets the user rename one group. onCreate binds the name field, caps its length at
 * BuildConfigHelper.groupNameLength() and registers a team listener. It then loads the group
 * through getGroupInfo, which fills the field and stores the group in teamInfo. The save action
 * calls save, which checks the trimmed text and the login status, then writes the new name to the
 * group and to the matching session entry. save does not close the screen on success; the listener
 * closes it when an info change for this group arrives, or when the group is dismissed or the user
 * quits it.
 */
package com.drarezo.session.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.android.material.textfield.TextInputEditText;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GroupNameActivity extends McBaseActivity {
    /**
     * Intent key for the id of the group being renamed.
     */
    public static final String SID_EXTRA = "sid";

    /**
     * Assigned by the binding class in this package, so the field must not be private.
     */
    @BindView(R.id.group_name_et)
    public TextInputEditText groupNameET;
    private String sid;
    /**
     * Set by refreshGroupUI once loading finishes; until then it stays null.
     */
    private TeamInfo teamInfo;

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_edit_group_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name);
        // Must come after setContentView, since the binding looks the field up in the window's
        // views.
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra(SID_EXTRA);

        // The length filter also applies to text set from code, so a loaded name longer than the
        // limit is cut when shown.
        groupNameET.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(BuildConfigHelper.groupNameLength())});

        MIMClient.listener(new TeamListener() {
            @Override
            public void infoChange(TeamInfo team) {
                // Any reported info change for this group closes the editor, whatever changed.
                if(null!=team &&TextUtils.equals(team.getTeam_id(), sid)){
                    GroupNameActivity.this.finish();
                }

            }


            @Override
            public void dismissed(String reason, String operatorId, String sid, String status) {
                // The parameter sid hides the field, so the field is reached through
                // GroupNameActivity.this.
                if (!TextUtils.equals(sid, GroupNameActivity.this.sid))
                    return;
                finish();
            }

            @Override
            public void quit(String sid, String operatorId, String reason, String extra) {
                if (TextUtils.equals(GroupNameActivity.this.sid,sid)&& TextUtils.equals(operatorId,MIMClient.getUsername())) {
                    //操作用户是自己操作的自己直接跳转
                    finish();
                }
            }

            @Override
            public void addStarGroup(TeamInfo team) {
                // The remaining callbacks go to the shared defaults; only info change, dismissal
                // and quit act on this screen.
                TeamListenerDefaults.addStarGroup(this, team);
            }

            @Override
            public void created(TeamInfo team) {
                TeamListenerDefaults.created(this, team);
            }

            @Override
            public void creatorChange(String newCreatorId, String oldCreatorId, String sid) {
                TeamListenerDefaults.creatorChange(this, newCreatorId, oldCreatorId, sid);
            }

            @Override
            public void memberLeaved(String first, String second, String third, String fourth, String fifth) {
                TeamListenerDefaults.memberLeaved(this, first, second, third, fourth, fifth);
            }

            @Override
            public void membersAdded(List<String> addedMembers, String sid, String operatorId, List<String> failedMembers, List<String> skippedMembers) {
                TeamListenerDefaults.membersAdded(this, addedMembers, sid, operatorId, failedMembers, skippedMembers);
            }

            @Override
            public void p2pJoined(TeamInfo team, IMMessage imMessage) {
                TeamListenerDefaults.p2pJoined(this, team, imMessage);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }

            @Override
            public void removeStarGroup(TeamInfo team) {
                TeamListenerDefaults.removeStarGroup(this, team);
            }
        }).lifecycle(getLifecycle()).register();
        // Loading starts only after the listener is registered.
        getGroupInfo();
    }

    private void getGroupInfo() {
        // No scheduler is set for the lookup, so getTeam runs on the subscribing thread, here the
        // main thread; only delivery of the result is posted to the main thread.
        Observable.just(sid)
                .map(s -> TeamManager.getInstance().getTeam(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(team -> refreshGroupUI(team));
    }

    private void refreshGroupUI(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
        groupNameET.setText(teamInfo.getName());
        // Puts the cursor at the end; the min keeps the index inside the field after the length
        // filter has cut the text, e.g. a 25-character name with a limit of 20 leaves 20
        // characters and the cursor at 20.
        groupNameET.setSelection(Math.min(teamInfo.getName().length(), BuildConfigHelper.groupNameLength()));
    }

    /**
     * Works on the group loaded by getGroupInfo, so teamInfo must be set before the save action is
     * used.
     */
    private void save(TeamInfo teamInfo) {
        // Trimmed, so a name of only spaces counts as empty and outer spaces are not saved.
        final String name = groupNameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getContext(), R.string.p_session_group_edit_input_name);
            return;
        }
        // An unchanged name closes the screen without sending any update.
        if (TextUtils.equals(teamInfo.getName(), name)) {
            finish();//未更新
            return;
        }
        // The filter ends the chain when the client is not logged in, so nothing is written and
        // the screen stays open after the toast.
        Observable.just(teamInfo).filter(team -> {
            boolean netGood = MIMClient.getStatus() == StatusCode.LOGIN_SUCCESS;
            if (!netGood) {
                //没网
                ToastUtils.showShort(getContext(),R.string.mc_tip_net_unavailable);
            }
            return netGood;
        }).doOnNext(team -> {
            // Changes the loaded object in place before sending it, then gives the session entry
            // with the same sid the same name.
            team.setName(name);
            TeamManager.getInstance().updateTeamInfo(team, MIMClient.getUsername());
            V5SessionBean.getInstance().updateSessionNameBySid(sid, team.getName());
        }).subscribe();
    }


    /**
     * Takes a View so it fits a click handler signature; it only empties the field.
     */
    public void onClear(View view) {
        groupNameET.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_setting_name, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean flag = super.onPrepareOptionsMenu(menu);
        // Posted so the save action's view is in the toolbar before its color is set.
        getToolbar().post(() -> {
            TextView actionBtn = getToolbar().findViewById(R.id.action_group_setting_save);
            if (actionBtn != null) {
                actionBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.GREEN_GOER));
            }
        });
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_group_setting_save) {
            // After save the item still goes to the base class, whose result is returned.
            save(teamInfo);
        }
        return super.onOptionsItemSelected(item);
    }
}
