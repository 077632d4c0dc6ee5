/*
 * Turns the people or departments picked on the selection screen into a new group chat and opens
 * it. handleResult first optionally validates the group type id taken from the launching intent's
 * extras, then dispatches on the class of the first selected item: departments go to
 * createGroupByDepts, anything else to createGroupChat. Both paths build a comma-joined group name
 * on an io thread, ask TeamManager to create the team, and on success open V5ChatActivity for it,
 * set RESULT_OK and finish. The three extra keys below let the caller set the screen title, group
 * type and business type.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.ErrorTipBean;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.AppUtil;
import com.branoro.utils.OrgUtils;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CreateGroupHandler extends SelectHandler {
    /**
     * Intent extra keys: GROUP_TITLE overrides the screen title, GROUP_TYPE_ID is checked in
     * handleResult and passed to createGroupChat, and GROUP_BUSINESS_TYPE is read by both creation
     * paths with a default of 0.
     */
    public static final String GROUP_TITLE = "group_title";
    public static final String GROUP_TYPE_ID = "group_type_id";
    public static final String GROUP_BUSINESS_TYPE = "group_business_type";

    public CreateGroupHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    /**
     * Creates a group from departments; items whose department is null or has an empty display
     * name add neither a name nor an id. With departments named "Sales" and "Ops" the builder
     * holds "Sales,Ops,", and the trailing comma is removed to give "Sales,Ops".
     */
    private void createGroupByDepts(Set<DeptSelectedItem> uidSet) {
        // Filled inside the callable and read by the flatMap step, which only runs after the
        // callable has returned, so the array passed to createByDepart holds every kept department
        // id.
        final List<String> deptIds = new ArrayList<>();
        Observable.fromCallable(() -> {
            StringBuilder builder = new StringBuilder();
            for (DeptSelectedItem user : uidSet) {
                if (user != null && user.getDept() != null && !TextUtils.isEmpty(user.getDept().getDisplayName())) {
                    builder.append(user.getDept().getDisplayName());
                    builder.append(",");
                    deptIds.add(user.getDept().getDeptId());
                }
            }
            // Truncation happens before the trailing-comma check and returns at once; with a limit
            // of 5, "Sales,Ops," becomes "Sales".
            if (builder.length() > BuildConfigHelper.groupNameLength()) {
                return builder.substring(0, BuildConfigHelper.groupNameLength());
            }
            if (builder.lastIndexOf(",") == (builder.length() - 1)) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }).subscribeOn(Schedulers.io())
                .flatMap(name -> TeamManager.getInstance().createByDepart(MucSdk.appKey(), name,
                        context().getIntent().getExtras().getInt(GROUP_BUSINESS_TYPE, 0), deptIds.toArray(new String[]{})))
                .doOnSubscribe(disposable -> context().showLoading())
                .compose(context().bindToLifecycle())
                .subscribe(new McObserver<TeamInfo>(context()) {
                    // Server errors carried as ImResponseException show a tip with a mapped
                    // message; any other error is logged, the tips dialog hidden and its raw
                    // message toasted.
                    @Override
                    public void onFailed(Throwable e) {
                        if (e instanceof ImResponseException) {
                            context().showTips(3, ErrorTipBean.getErrorMsg(context(), ((ImResponseException) e).getErrorCode(), ((ImResponseException) e).getErrorMsg()));
                        } else {
                            MLog.e(e);
                            context().hideTipsDialog();
                            ToastUtils.showShort(context(), e.getMessage());
                        }
                    }

                    // Opens the new team's chat by its id, name and app key, then returns
                    // RESULT_OK and closes the selection screen.
                    @Override
                    public void onSuccess(TeamInfo teamInfo) throws Exception {
                        context().hideTipsDialog();
                        V5ChatActivity.intent(context())
                                .sid(teamInfo.getTeam_id())
                                .name(teamInfo.getName())
                                .appkey(teamInfo.getApp_key())
                                .start();
                        context().setResult(Activity.RESULT_OK);
                        context().finish();
                    }

                    // Left empty, so this observer adds no reporting of its own beyond onFailed.
                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * Creates a group from individual selections; the intent extras must be present, since the
     * bundle is used without a null check, and typeId stays null when absent.
     */
    private void createGroupChat(Set<SelectedItem> uidSet) {
        Bundle bundle = context().getIntent().getExtras();
        int businessType = bundle.getInt(GROUP_BUSINESS_TYPE, 0);
        String typeId = bundle.getString(GROUP_TYPE_ID, null);
        Observable.fromCallable(() -> {
            StringBuilder builder = new StringBuilder();
            //创建群组需要把自己添加上去
            OrganizationUser user = new OrganizationUser();
            user.setUid(MucSdk.uid());
            user.setAppkey(MucSdk.appKey());
            user.setCn(OrgUtils.getShowName(MucSdk.curUserInfo().getName(), MucSdk.curUserInfo().getNameEn()));
            uidSet.add(new UserSelectedItem(user));
            // Stops appending once the builder passes the name limit. With a limit of 10 and names
            // "Ann", "Bob", "Carl": "Ann," is 4, "Ann,Bob," is 8, "Ann,Bob,Carl," is 13 and
            // breaks; the comma is then dropped and ellipsize cuts the result to 10.
            for (SelectedItem item : uidSet) {
                builder.append(item.name());
                builder.append(",");
                if (builder.length() > BuildConfigHelper.groupNameLength()) {
                    break;
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> context().showLoading())
                .compose(context().bindToLifecycle())
                .map(groupName -> {
                    // Three parallel arrays sized after the creator was added, filled in one pass
                    // so index i describes the same member in each; avatarKey serves as the member
                    // id.
                    String[] avatar = new String[uidSet.size()];
                    String[] appkey = new String[uidSet.size()];
                    String[] name = new String[uidSet.size()];
                    int index = 0;
                    for (SelectedItem item : uidSet) {
                        avatar[index] = item.avatarKey().toString();
                        appkey[index] = item.appkey();
                        name[index] = item.name();
                        index++;
                    }
                    // typeId may be null when the extra is missing; the name is ellipsized to the
                    // configured length before creation.
                    return TeamManager.getInstance().create(avatar, appkey, name, null, MucSdk.uid(),
                            StringUtils.ellipsize(groupName, BuildConfigHelper.groupNameLength()), businessType, typeId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<TeamInfo>(context()) {
                    // Same error handling as the department path: mapped tip for
                    // ImResponseException, log plus toast otherwise.
                    @Override
                    public void onFailed(Throwable e) {
                        if (e instanceof ImResponseException) {
                            context().showTips(3, ErrorTipBean.getErrorMsg(context(), ((ImResponseException) e).getErrorCode(), ((ImResponseException) e).getErrorMsg()));
                        } else {
                            MLog.e(e);
                            context().hideTipsDialog();
                            ToastUtils.showShort(context(), e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(TeamInfo teamInfo) throws Exception {
                        // Unlike the department path this passes the team id as uid too and adds
                        // FLAG_ACTIVITY_CLEAR_TOP.
                        context().hideTipsDialog();
                        V5ChatActivity.intent(context())
                                .sid(teamInfo.getTeam_id())
                                .uid(teamInfo.getTeam_id())
                                .name(teamInfo.getName())
                                .appkey(teamInfo.getApp_key())
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start();
                        context().setResult(Activity.RESULT_OK);
                        context().finish();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });

    }

    @Override
    public void handleResult(Bundle args) {
        // Read before the flag check because it is only needed when group types are enabled.
        String typeId = context().getIntent().getExtras().getString(GROUP_TYPE_ID, null);
        Observable<Boolean> obs;
        // With group types enabled, an empty type id shows the error dialog and stops at once;
        // otherwise the server is asked whether the type exists, and a false answer is filtered
        // out after showing the dialog, so the subscribe lambda never runs.
        if (BuildConfigHelper.fGroupType()) {
            if (TextUtils.isEmpty(typeId)) {
                GroupMarkHelper.showTypeErrorDialog(context().getActivity());
                return;
            }
            obs = ImRestHelper.getInstance().groupTypeExist(typeId).filter(value -> {
                if (!value) {
                    context().hideTipsDialog();
                    GroupMarkHelper.showTypeErrorDialog(context().getActivity());
                }
                return value;
            });
        } else {
            // Without group types the creation proceeds immediately.
            obs = Observable.just(true);
        }
        obs.subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // An empty selection does nothing; the first item's class decides the path for
                    // the whole set, which is then cast as if every item were the same kind.
                    if (env().getSelectedItemSet().size() > 0) {
                        if (env().getSelectedItemSet().iterator().next() instanceof DeptSelectedItem) {
                            createGroupByDepts((Set<DeptSelectedItem>) (Set<?>) env().getSelectedItemSet());
                        } else {
                            createGroupChat(env().getSelectedItemSet());
                        }
                    }
                }, e -> {
                    MLog.e(e);
                    ToastUtils.showShort(context(), e.getMessage());
                });
    }

    @Override
    public String title() {
        // The string resource is the default title; a GROUP_TITLE extra replaces it.
        String title = context().getString(R.string.p_contacts_create_group);
        Bundle bundle = context().getIntent().getExtras();
        if (bundle != null && bundle.containsKey(GROUP_TITLE)) {
            title = bundle.getString(GROUP_TITLE, title);
        }
        return title;
    }

    /**
     * One place is reserved for the current user, who createGroupChat adds to the members.
     */
    @Override
    public int maxSelectedCount() {
        //限制人数 去除当前用户1个人
        return super.maxSelectedCount() - 1;
    }

    @Override
    public boolean deptVisible() {
        return true;
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public boolean privateGroupVisible() {
        return true;
    }
}
