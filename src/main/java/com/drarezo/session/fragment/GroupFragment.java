/*
 * Shows the user's groups as one list under a search header, in three sections: starred, owned by
 * the current user, and joined. getGroupData loads teams remotely on an io thread, tags and splits
 * them, builds the three section adapters into groupsAdapters and attaches the merged adapter on
 * the main thread. Some team events rebuild the whole list, while others edit the stored section
 * adapters in place, and those edits do nothing until a load has filled the array. Dismiss, leave
 * and unstar come from swipe callbacks and run the team calls off the main thread.
 */
package com.drarezo.session.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.adapter.GroupListAdapter;
import com.drarezo.contacts.adapter.GroupsAdapter;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamLoadedListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.fragment.McBaseFragment;
import com.branoro.widget.watermark.WaterContainer;

import chat.util.DisplayNames;

import registry.ListenerRemover;
import listener.ListenerFailureHandler;
import listeners.TeamListenerDefaults;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class GroupFragment extends McBaseFragment implements TeamListener, UserAppAccess.Observer {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    private HeaderAdapter headerAdapter;
    /**
     * Index 0 holds starred groups, 1 owned and 2 joined. Entries stay null until the first load
     * reaches its map step, and each reload replaces all three.
     */
    private GroupListAdapter[] groupsAdapters = new GroupListAdapter[3];

    /**
     * Calls TeamManager.dismiss for the group on an io thread and ignores the result. Errors from
     * the call reach the ImExceptionConsumer, which shows a toast built from the error code only
     * while the fragment still has a context.
     */
    private void dismissGroup(TeamInfo group) {
        Observable.just(group)
                .filter(g -> {
                    // Drops the request with a toast when the client is not logged in. If the
                    // fragment has no activity, the check is skipped and the request goes ahead.
                    if (this.getActivity() != null && MIMClient.getStatus() != StatusCode.LOGIN_SUCCESS) {
                        ToastUtils.showShort(this.getActivity(), R.string.p_session_dissmiss_group_failed);
                        return false;
                    }
                    return true;
                })
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext(g -> TeamManager.get().dismiss(g.getTeam_id(), MIMClient.getUsername()))
                .subscribe((g) -> {
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String code, String message) {
                        if (GroupFragment.this.getContext() != null) {
                            ToastUtils.showShort(GroupFragment.this.getContext(), ErrorTipBean.getErrorMsg(GroupFragment.this.getContext(), code, message));
                        }
                    }
                });
    }

    private void getGroupData() {
        // doOnSubscribe sits below subscribeOn, so showLoading runs on the thread that subscribes,
        // before the io work starts.
        final Observable<MergeAdapter> mergeAdapterObservable = Observable
                .fromCallable(() -> TeamManager.get().getTeams(DataFetchType.REMOTE))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> this.showLoading()).<MergeAdapter>map(teams -> {
                    List<TeamInfo> ownerList = new ArrayList<>();
                    List<TeamInfo> joinedList = new ArrayList<>();
                    List<TeamInfo> stars;
                    try {
                        // Blocks the io thread until the remote starred list arrives. Any failure
                        // is logged and falls back to a copy of the locally held starred list.
                        stars = TeamManager.get().getRemoteCategoryGroupList().toFuture().get();
                    } catch (Exception e) {
                        MLog.e(e);
                        stars = new ArrayList<>(TeamManager.get().getLocalCategoryGroupList());
                    }

                    for (TeamInfo teamInfo : teams) {
                        // The tag uses TeamInfo equality against the starred entries. A starred
                        // group also stays in its owned or joined section.
                        teamInfo.setTag(stars.contains(teamInfo));
                        // A group goes to the owned section only when its owner equals the current
                        // uid; every other group counts as joined.
                        if (TextUtils.equals(teamInfo.getOwner(), MucSdk.uid())) {
                            ownerList.add(teamInfo);
                        } else {
                            joinedList.add(teamInfo);
                        }
                    }

                    // The first constructor argument selects the section kind: 2 for starred, 0
                    // for owned, 1 for joined. Only owned and joined are set collapsed here.
                    groupsAdapters[0] = new GroupListAdapter(2, new ArrayList<TeamInfo>(stars));
                    groupsAdapters[1] = new GroupListAdapter(0, ownerList);
                    groupsAdapters[1].setCollapse(true);
                    groupsAdapters[2] = new GroupListAdapter(1, joinedList);
                    groupsAdapters[2].setCollapse(true);
                    GroupListAdapter.OnItemClickListener onItemClickListener = new GroupListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(GroupListAdapter adapter, GroupsAdapter.ItemHolder holder, GroupSelectedItem item) {
                        }

                        @Override
                        public void onTitleClickListener(GroupListAdapter adapter, int position, boolean isCollapse, View it) {
                            Observable.just(it).map((it1) -> {
                                // Offset is how far the title sits below the list's middle. For
                                // example, with a height of 1000 and a title top of 800 it is 300;
                                // with a top of 400 it is 0.
                                int halfHeight = recyclerView.getHeight() / 2;
                                return it.getTop() > halfHeight ? it.getTop() - halfHeight : 0;
                            }).filter((offset) -> {
                                // Scrolls only when the section is not collapsed and the title is
                                // in the lower half. The scroll is posted 300 ms later by the
                                // computed offset.
                                return offset > 0 && !isCollapse;
                            }).doOnNext((offset) -> {
                                recyclerView.postDelayed(() -> {
                                    recyclerView.smoothScrollBy(0, offset);
                                }, 300L);
                            }).subscribe();
                        }
                    };
                    GroupListAdapter.OnSwipeClickListener onSwipeClickListener = new GroupListAdapter.OnSwipeClickListener() {
                        @Override
                        public void dismiss(TeamInfo item, int position) {
                            dismissGroup(item);
                        }

                        @Override
                        public void leave(TeamInfo item, int position) {
                            leaveGroup(item);
                        }

                        @Override
                        public void removeStar(TeamInfo item, int position) {
                            // Removes the star on an io thread and reports failures on the main
                            // thread. The empty error consumer in subscribe keeps the
                            // already-reported error from reaching RxJava's global error handler.
                            TeamManager.get()
                                    .removeCategory(item)
                                    .subscribeOn(Schedulers.io())
                                    .compose(bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new ImExceptionConsumer() {
                                        @Override
                                        public void onError(String code, String message) {
                                            // Tip type 3 is used on both failure paths: this one
                                            // shows the error's own message, and other errors show
                                            // a fixed unstar-failed string.
                                            GroupFragment.this.showTips(3, message);
                                        }

                                        @Override
                                        public void onOtherError(Throwable e) {
                                            super.onOtherError(e);
                                            GroupFragment.this.showTips(3, getString(R.string.p_session_star_group_failed));
                                        }
                                    })
                                    .subscribe(o -> {
                                    }, e -> {
                                    });
                        }

                        @Override
                        public boolean onClick(TeamInfo info, int position) {
                            // Returns true only after the CoCo dialog has been shown, and false
                            // for every other group.
                            if (isCoco(info)) {
                                showCoCoDialog(info);
                                return true;
                            }
                            return false;
                        }
                    };
                    // The same two listener instances serve all three sections, so they act the
                    // same whichever section a row belongs to.
                    groupsAdapters[0].setOnItemClickListener(onItemClickListener);
                    groupsAdapters[1].setOnItemClickListener(onItemClickListener);
                    groupsAdapters[2].setOnItemClickListener(onItemClickListener);
                    groupsAdapters[0].setOnSwipeClickListener(onSwipeClickListener);
                    groupsAdapters[1].setOnSwipeClickListener(onSwipeClickListener);
                    groupsAdapters[2].setOnSwipeClickListener(onSwipeClickListener);
                    // Wraps the three sections below a search header row, whose click opens group
                    // search.
                    headerAdapter = new HeaderAdapter(R.layout.view_mc_gray_common_search, groupsAdapters);
                    headerAdapter.getHeaderViewAdapter()
                            .setOnItemClickListener(v -> {
                                V5SearchActivity.searchGroup(getActivity());
                            });
                    // The header adapter is both kept in the field and emitted as the MergeAdapter
                    // the rest of the chain receives.
                    return headerAdapter;
                }).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread());
        Context context = this.getContext();
        // Throws if the fragment has no context when loading starts, before anything is
        // subscribed.
        Objects.requireNonNull(context);
        mergeAdapterObservable.subscribe(new McObserver<MergeAdapter>(context) {
            @Override
            public void report(Context context, Throwable throwable) {
            }

            private void show(boolean show) {
                // When show is true, the empty layout bound to the list appears with the no-group
                // tip and the list becomes invisible, keeping its space; when false, the reverse.
                McEmptyLayout emptyLayout = McEmptyLayout.bindTarget(recyclerView);
                emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                emptyLayout.setStateAppearance(0, GroupFragment.this.getString(R.string.p_session_no_group_tip));
                recyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onFailed(Throwable throwable) {
                MLog.e(throwable);
                this.show(true);
            }

            @Override
            public void onSuccess(MergeAdapter mergeAdapter) {

                recyclerView.setAdapter(mergeAdapter);
                // The adapter stays attached, but the empty state appears whenever the merged
                // adapter reports five rows or fewer.
                this.show(mergeAdapter.getItemCount() <= 5);
            }

            @Override
            public void onFinal() {
                GroupFragment.this.
                        hideTipsDialog();
            }
        });
    }

    /**
     * Only applies when CoCo is enabled. It reads coco.open from the group's clientCustom JSON:
     * for example, {"coco":{"open":true}} gives true, while empty text gives false.
     */
    private boolean isCoco(TeamInfo info) {
        boolean result = false;

        if (CocoHelperKt.isCocoEnabled()) {
            try {
                if (TextUtils.isEmpty(info.getClientCustom())) {
                    return false;
                }
                JSONObject jsonObject = new JSONObject(info.getClientCustom());
                // A missing coco object returns null here, and the resulting exception is logged
                // and leaves the result false; malformed JSON is handled the same way.
                result = jsonObject.optJSONObject("coco").optBoolean("open");
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return result;


    }

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    /**
     * Adds the group to, or removes it by team id from, the starred section, then tells the owned
     * and joined sections to update that group's star state.
     */
    private void refreshStarGroup(@NonNull TeamInfo teamInfo, boolean isStar) {
        // The update touches all three sections, so it is skipped unless a load has built every
        // one of them.
        if (groupsAdapters[0] == null || groupsAdapters[1] == null || groupsAdapters[2] == null) {
            return;
        }
        if (isStar) {
            groupsAdapters[0].add(teamInfo);
        } else {
            groupsAdapters[0].remove(teamInfo.getTeam_id());
        }

        groupsAdapters[1].notifyItemStar(teamInfo, isStar);
        groupsAdapters[2].notifyItemStar(teamInfo, isStar);
    }

    /**
     * Follows the same pattern as dismissGroup but calls TeamManager.leave and discards the
     * result. The error toast takes its message text from the application context.
     */
    private void leaveGroup(TeamInfo group) {
        Observable.just(group).filter(g -> {
            if (this.getActivity() != null && MIMClient.getStatus() != StatusCode.LOGIN_SUCCESS) {
                ToastUtils.showShort(this.getActivity(), R.string.p_session_leave_group_failed);
                return false;
            } else {
                return true;
            }
        }).map(g -> {
            return TeamManager.get().leave(g.getTeam_id(), MIMClient.getUsername());
        }).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).subscribe((b) -> {
        }, new ImExceptionConsumer() {
            @Override
            public void onError(String code, String message) {
                if (GroupFragment.this.getContext() != null) {
                    ToastUtils.showShort(GroupFragment.this.getContext(), ErrorTipBean.getErrorMsg(GroupFragment.this.getAppContext(), code, message));
                }

            }
        });
    }

    /**
     * Reads the current user's membership from local data first, so a failed lookup is only logged
     * and no dialog appears. The positive button opens CoCo session push settings for that member
     * in edit mode.
     */
    private void showCoCoDialog(TeamInfo info) {
        try {
            //获取自己的接口
            Member member = TeamManager.get().getMember(info.getTeam_id(),
                    MucSdk.uid(),
                    MucSdk.appKey(),
                    DataFetchType.LOCAL);

            new AlertDialog.Builder(getActivity()).setMessage(R.string.p_session_group_setting_coco_dialog)
                    .setPositiveButton(R.string.p_session_group_setting_coco, (dialog, which) ->
                            CocoHelperKt.openSessionPush(getActivity(), info.getTeam_id(), member, "edit"))
                    .setNegativeButton(R.string.back, null)
                    .show();
        } catch (Exception e) {
            MLog.e(e);

        }
    }

    @Override
    public void addStarGroup(final @NonNull TeamInfo info) {
        // The calling thread must have a Looper. The refresh waits until that queue is idle and is
        // then passed to runOnUiThread.
        Looper.myQueue().addIdleHandler(() -> {
            runOnUiThread(() -> {
                refreshStarGroup(info, true);
            });

            // Returning false removes the idle handler after a single run.
            return false;
        });
    }


    @Override
    public void created(TeamInfo message) {
        // Rebuilds only while the fragment is resumed; a group created at any other time appears
        // on a later reload.
        if (isResumed()) {
            getGroupData();
        }

    }

    @Override
    public void dismissed(String from, String fromApp, String teamId, String extra) {
        // All three sections are updated here; null means not yet loaded.
        if (groupsAdapters[0] != null) {
            groupsAdapters[0].remove(teamId);
        }
        if (groupsAdapters[1] != null) {
            groupsAdapters[1].remove(teamId);
        }
        if (groupsAdapters[2] != null) {
            groupsAdapters[2].remove(teamId);
        }

    }

    /**
     * Any change to a group's info reloads the whole list, whatever the fragment's state.
     */
    @Override
    public void infoChange(TeamInfo info) {
        getGroupData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as a UserAppAccess observer scoped to its lifecycle, with
        // refreshAccess as its callback.
        UserAppAccess.addObserver(this.getLifecycle(), this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        // Binding assigns recyclerView, which onViewCreated configures right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView.setLayoutManager(new StickyHeadersLinearLayoutManager<>(this.getContext()));
        this.recyclerView.setHasFixedSize(true);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        this.recyclerView.setItemAnimator(itemAnimator);
        // The list loads on every view creation, before the team listeners below are registered.
        getGroupData();
        // This load listener only hides the tips dialog on failure and passes success to the
        // shared handler; it does not rebuild the list.
        MIMClient.registerListener(this.getLifecycle(), new TeamLoadedListener() {
            @Override
            public void failed() {
                GroupFragment.this.hideTipsDialog();
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }

            @Override
            public void success(List teams) {
                ListenerFailureHandler.success(this, teams);
            }
        });
        // Registers the fragment for team events, scoped to its lifecycle, so the callbacks below
        // only run while it is registered.
        MIMClient.registerListener(this.getLifecycle(), this);
        this.refreshAccess();

    }

    @Override
    public void p2pJoined(TeamInfo info, IMMessage message) {
        if (isResumed()) {
            getGroupData();
        }

    }

    @Override
    public void quit(String teamId, String account, String appKey, String extra) {
        // Removes the team from every section already built; sections that are still null are
        // skipped.
        GroupListAdapter[] adapters = groupsAdapters;
        for (GroupListAdapter adapter : adapters) {
            // adapters exist only after the group list has been loaded
            if (adapter != null) {
                adapter.remove(teamId);
            }
        }

    }

    @Override
    public void refreshAccess() {
        // When the organisation watermark is on, wraps the fragment's root view with the current
        // user's formatted display name.
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            WaterContainer.wrap(this.getView(), DisplayNames.formatContactName(this.requireContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
        }

    }

    @Override
    public void removeStarGroup(@NonNull final TeamInfo info) {
        Looper.myQueue().addIdleHandler(() -> {
            runOnUiThread(() -> {
                refreshStarGroup(info, false);
            });

            return false;
        });
    }

    /**
     * This method and the member callbacks that follow pass straight through to
     * TeamListenerDefaults.
     */
    @Override
    public void creatorChange(String teamId, String from, String to) {
        TeamListenerDefaults.creatorChange(this, teamId, from, to);
    }

    @Override
    public void memberLeaved(String teamId, String account, String appKey, String operator, String operatorApp) {
        TeamListenerDefaults.memberLeaved(this, teamId, account, appKey, operator, operatorApp);
    }

    @Override
    public void membersAdded(List members, String teamId, String appKey, List added, List failed) {
        TeamListenerDefaults.membersAdded(this, members, teamId, appKey, added, failed);
    }

    /**
     * Detaches this fragment's team listener through the shared ListenerRemover.
     */
    @Override
    public void remove() {
        ListenerRemover.remove(this);
    }
}
