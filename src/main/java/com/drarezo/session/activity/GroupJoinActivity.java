/*
 * Shows a group's head image and name, then offers either a start-chat button for members or an
 * apply button for non-members. onCreate first asks TeamManager, remotely, whether the current
 * user is a member and shows the matching button. It then loads the team info, from local data
 * only for members and local then remote otherwise, and fills the views on the main thread. Click
 * listeners are attached only after teamInfo is stored, so onClick, jumpToChatActivity and
 * clickApply run with loaded data. A TeamListener opens the chat and closes this screen once a
 * p2pJoined event arrives for the same sid.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ErrorTipBean;
import com.branoro.glide.GlideUtil;
import com.branoro.utils.AppUtil;
import com.branoro.utils.OrgUtils;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupJoinActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * 跳转群详情界面的入口方法
     *
     * @param context 上下文
     * @param sid     sessionId
     * @param name    群名字（暂时未使用）
     */
    public static void start(Context context, String sid, String name) {
        // onCreate reads both extras back under the same keys "sid" and "name". The name is
        // stored, but the name shown on screen comes from the loaded teamInfo.
        Intent intent = new Intent(context, GroupJoinActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * These fields are public because the generated binding class assigns them directly.
     */
    @BindView(R.id.img_group_head)
    public ImageView groupHeadIv;
    @BindView(R.id.tv_group_name)
    public TextView groupNameTv;
    @BindView(R.id.start_to_groupchat)
    public TextView startToGroupchatBtn;
    @BindView(R.id.quit_or_apply)
    public TextView quitOrApplyBtn;
    @BindView(R.id.tv_depart_group_tip)
    public TextView departGroupTip;

    public String sid;//传递过来的组织的sessionId

    public String name;//群名字
    /**
     * Stays null until the load in onCreate succeeds. clickApply checks it, and its subscriber
     * reads the field again after the request returns.
     */
    private TeamInfo teamInfo;//群信息


    @Override
    public int getActionBarTitle() {
        return R.string.p_session_apply_to_add_group;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        ButterKnife.bind(this);

        sid = getIntent().getStringExtra("sid");
        name = getIntent().getStringExtra("name");
        MIMClient.registerListener(getLifecycle(), new TeamListener() {
            @Override
            public void p2pJoined(TeamInfo teamInfo, IMMessage imMessage) {
                // Only a join event whose team id equals this screen's sid counts. Events for
                // other teams, or a null team, have no effect.
                if (teamInfo != null && TextUtils.equals(sid, teamInfo.getTeam_id())) {
                    ToastUtils.showShort(getContext(), R.string.mc_join_group_success);
                    V5ChatActivity.intent(GroupJoinActivity.this)
                            .sid(teamInfo.getTeam_id())
                            .name(teamInfo.getName())
                            .uid(teamInfo.getTeam_id())
                            .appkey(teamInfo.getApp_key())
                            .start();
                    // finish is called after the chat is started, so going back from the chat does
                    // not return to this screen.
                    finish();
                }
            }

            @Override
            public void addStarGroup(TeamInfo teamInfo) {
                // The other callbacks forward to TeamListenerDefaults and pass this listener
                // along.
                TeamListenerDefaults.addStarGroup(this, teamInfo);
            }

            @Override
            public void created(TeamInfo teamInfo) {
                TeamListenerDefaults.created(this, teamInfo);
            }

            @Override
            public void creatorChange(String teamId, String oldCreator, String newCreator) {
                TeamListenerDefaults.creatorChange(this, teamId, oldCreator, newCreator);
            }

            @Override
            public void dismissed(String teamId, String teamName, String operator, String operatorApp) {
                TeamListenerDefaults.dismissed(this, teamId, teamName, operator, operatorApp);
            }

            @Override
            public void infoChange(TeamInfo teamInfo) {
                TeamListenerDefaults.infoChange(this, teamInfo);
            }

            @Override
            public void memberLeaved(String teamId, String teamName, String member, String memberApp, String operator) {
                TeamListenerDefaults.memberLeaved(this, teamId, teamName, member, memberApp, operator);
            }

            @Override
            public void membersAdded(List members, String teamId, String teamName, List memberIds, List memberApps) {
                TeamListenerDefaults.membersAdded(this, members, teamId, teamName, memberIds, memberApps);
            }

            @Override
            public void quit(String teamId, String teamName, String member, String memberApp) {
                TeamListenerDefaults.quit(this, teamId, teamName, member, memberApp);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }

            @Override
            public void removeStarGroup(TeamInfo teamInfo) {
                TeamListenerDefaults.removeStarGroup(this, teamInfo);
            }
        });
        //先判断自己是否是群成员 如果是 跳转发起群聊 否则 跳转申请入群
        Observable.fromCallable(() -> TeamManager.getInstance().getMember(sid, MucSdk.uid(), MucSdk.appKey(), DataFetchType.REMOTE) != null)
                .onErrorResumeNext(new Observable<Boolean>() {
                    @Override
                    protected void subscribeActual(Observer<? super Boolean> observer) {
                        observer.onNext(false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(isMember -> {
                    if (isMember) {
                        startToGroupchatBtn.setVisibility(View.VISIBLE);
                    } else {
                        quitOrApplyBtn.setVisibility(View.VISIBLE);
                    }
                })
                .observeOn(Schedulers.io())
                .map(isMember -> {
                    if (isMember) {
                        return TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL, false);
                    } else {
                        return TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(teamInfo -> {
                    hideTipsDialog();
                    this.teamInfo = teamInfo;
                    GlideUtil.loadGroupHead(groupHeadIv, teamInfo);
                    groupNameTv.setText(teamInfo.getName());
                    // For a department group the apply button is disabled. The tip is shown only
                    // when that button is the visible one, which means only for non-members.
                    if (teamInfo.isDepartGroup()) {
                        quitOrApplyBtn.setEnabled(false);
                        if (quitOrApplyBtn.getVisibility() == View.VISIBLE) { //部门群组提示文案
                            departGroupTip.setVisibility(View.VISIBLE);
                        }
                    }
                    GroupMarkHelper.mark(getContext(), teamInfo.getTeam_id(), groupNameTv);
                    // Listeners are set here, after teamInfo is stored, so a click before loading
                    // finishes does nothing.
                    startToGroupchatBtn.setOnClickListener(this);
                    quitOrApplyBtn.setOnClickListener(this);
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String code, String error) {
                        hideTipsDialog();
                        // Error code "19005" gets a non-cancelable dialog with the group-dismissed
                        // tip, and OK finishes the activity. Any other code becomes a toast whose
                        // text comes from ErrorTipBean.
                        if (TextUtils.equals(code, "19005")) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.p_session_group_dismissed_tip)
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> GroupJoinActivity.this.finish())
                                    .show();
                        } else {
                            ToastUtils.showShort(getContext(), ErrorTipBean.getErrorMsg(getContext(), code, error));
                        }
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        // Errors that carry no code also show the same dismissed dialog, after the
                        // base handling has run.
                        super.onOtherError(e);
                        hideTipsDialog();
                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.p_session_group_dismissed_tip)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> GroupJoinActivity.this.finish())
                                .show();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Only the two bound buttons register this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.start_to_groupchat:
                jumpToChatActivity();
                break;
            case R.id.quit_or_apply:
                clickApply();
                break;
        }
    }

    public void clickApply() {
        if (teamInfo != null) {
            // The switch handles three join modes, and any other value does nothing.
            switch (teamInfo.getJoin_mode()) {
                case "rejectAll":
                    // rejectAll sends no request. A non-cancelable dialog explains the refusal and
                    // closes the screen when acknowledged.
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.mc_join_group_reject_all)
                            .setPositiveButton(R.string.tips_i_known, (dialog, which) -> finish())
                            .setCancelable(false)
                            .show();
                    break;
                case "noVerify":
                case "needVerify":
                    showLoading(false);
                    // The request carries the user's display name, built by OrgUtils.getShowName
                    // from getName and getNameEn, plus the user's uid and an empty string. It runs
                    // on AppUtil.chatPool().
                    Observable.fromCallable(() -> TeamManager.getInstance().apply(sid, OrgUtils.getShowName(MucSdk.curUserInfo().getName(), MucSdk.curUserInfo().getNameEn()), MucSdk.uid(), ""))
                            .subscribeOn(AppUtil.chatPool())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .doFinally(this::hideTipsDialog)
                            .subscribe(teamId -> {
                                        // teamInfo is read from the field again after the request
                                        // returns, and a null value ends the handler.
                                        if (this.teamInfo == null) {
                                            return;
                                        }
                                        // The waiting dialog appears only for needVerify, and only
                                        // when the returned id equals this team's id. For noVerify
                                        // nothing is shown here; in this class only p2pJoined
                                        // opens the chat after a join.
                                        if (TextUtils.equals(this.teamInfo.getJoin_mode(), "needVerify") && TextUtils.equals(this.teamInfo.getTeam_id(), teamId)) {
                                            new AlertDialog.Builder(getContext())
                                                    .setMessage(R.string.mc_join_group_wait_checking)
                                                    .setPositiveButton(R.string.tips_i_known, (dialog, which) -> finish())
                                                    .setCancelable(false)
                                                    .show();
                                        }
                                    }
                                    , new ImExceptionConsumer() {
                                        @Override
                                        public void onError(String code, String error) {
                                            // A failure shows a toast, and the screen and its
                                            // apply button stay as they were.
                                            ToastUtils.showShort(getContext(), ErrorTipBean.getErrorMsg(getContext(), code, error));
                                        }
                                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跳转到聊天界面
     */
    public void jumpToChatActivity() {
        // This relies on teamInfo being loaded, which the delayed listener setup ensures. The team
        // id is passed as both sid and uid.
        V5ChatActivity.intent(this)
                .sid(teamInfo.getTeam_id())
                .name(teamInfo.getName())
                .uid(teamInfo.getTeam_id())
                .appkey(teamInfo.getApp_key())
                .start();

    }
}
