/*
 * Builds the index page of a contact chooser: a header with search, private-group creation,
 * department selection, organization, groups, starred contacts and a file-transfer entry for the
 * current user, above a list of recent chats or, in group-recent mode, the members of one team.
 * The header's visibility comes from the env's SelectHandler and from whether the original
 * selection starts with a user item. fetchData loads either team members or sessions. The session
 * path filters and resolves users on an io thread, wraps the results as SessionSelectedItem and
 * hands them to the adapter on the main thread. Every selection change goes through env()
 * (addSelected, removeSelected, setResult), and the adapter and the file-transfer checkbox show
 * the env's selected set.
 */
package com.drarezo.contacts.choose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.adapter.LatestChatsAdapter;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.loader.SessionQuery;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SessionFilterType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.rest.ImRestHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.activity.PrivateGroupActivity;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.AppUtil;

import app.im.core.TeamManager;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Registered as a UserAppAccess observer on first load, so refreshAccess runs again when access
 * changes and can show or hide the department button.
 */
public class ChooseIndexFragment extends McChooseFragment implements UserAppAccess.Observer {

    /**
     * Filled by the ButterKnife binding created in createView; the sticky-header layout manager
     * and HeaderAdapter are attached to it in doOnViewCreated.
     */
    @BindView(R.id.index_list)
    public RecyclerView indexList;

    /**
     * The header views below are looked up from the inflated header on first load and stay null
     * until then.
     */
    public View searchView;
    public LinearLayout privateGroupCreateBtn;
    public LinearLayout organizationItem;
    public LinearLayout groupItem;
    public LinearLayout selectDeptBtn;
    public LinearLayout focusedItem;
    public ImageView fileTransferCheck;
    public LinearLayout fileTransferItem;

    private LatestChatsAdapter mAdapter;
    private SidManager sidManager;

    /**
     * Read from the host activity's extras "groupRecent" and "recentTeamID"; true makes fetchData
     * load team members instead of sessions.
     */
    private boolean isGroupRecent;
    private boolean showCreateGroupOption;
    /**
     * Stays null if the activity has no extras, and becomes an empty string if the extras lack the
     * key.
     */
    private String recentTeamID;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only once and reused when the fragment's view is created
        // again, so the header setup in doOnViewCreated also runs only on first load.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_choose_index, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Full setup happens only on the first load; later calls only refresh the check marks in
        // multiple mode.
        if (isFirstLoad()) {
            UserAppAccess.addObserver(getLifecycle(), this);
            indexList.setLayoutManager(new StickyHeadersLinearLayoutManager(getContext()));
            View header = getLayoutInflater().inflate(R.layout.p_contacts_recycle_header_index, indexList, false);
            searchView = header.findViewById(R.id.search_view);
            privateGroupCreateBtn = header.findViewById(R.id.private_group_create_btn);
            selectDeptBtn = header.findViewById(R.id.select_dept_btn);
            organizationItem = header.findViewById(R.id.organization_item);
            groupItem = header.findViewById(R.id.group_item);
            focusedItem = header.findViewById(R.id.focused_item);
            fileTransferItem = header.findViewById(R.id.file_transfer_item);
            fileTransferCheck = fileTransferItem.findViewById(com.drarezo.contacts.R.id.checkbox);
            // True when there is no original selection or its first element in iteration order is
            // not a UserSelectedItem; an original set whose first item is a user gives false,
            // which hides the private-group button and keeps refreshAccess from showing the
            // department button.
            showCreateGroupOption = env().getOriginalSelectedItemSet() == null
                    || env().getOriginalSelectedItemSet().isEmpty()
                    || (env().getOriginalSelectedItemSet().iterator().hasNext()
                    && !(env().getOriginalSelectedItemSet().iterator().next() instanceof UserSelectedItem));

            // Called after every header view is looked up and before any visibility is set from
            // the select handler.
            handleLayoutView(header);

            SelectHandler selectHandler = env().getSelectHandler();

            // The private-group button needs both the handler's permission and
            // showCreateGroupOption; either one false hides it.
            if (selectHandler.privateGroupVisible()) {
                if (showCreateGroupOption) {
                    privateGroupCreateBtn.setVisibility(View.VISIBLE);
                } else {
                    privateGroupCreateBtn.setVisibility(View.GONE);
                }
            } else {
                privateGroupCreateBtn.setVisibility(View.GONE);
            }

            fileTransferItem.setVisibility(selectHandler.supportFileTransfer() ? View.VISIBLE : View.GONE);
            // refreshAccess can later override this, and it also requires showCreateGroupOption
            // and group-with-department access.
            selectDeptBtn.setVisibility(selectHandler.deptVisible() ? View.VISIBLE : View.GONE);
            organizationItem.setVisibility(selectHandler.orgVisible() ? View.VISIBLE : View.GONE);
            groupItem.setVisibility(selectHandler.groupVisible() ? View.VISIBLE : View.GONE);
            focusedItem.setVisibility(selectHandler.startVisible() ? View.VISIBLE : View.GONE);


            // Opens search in select mode, with type 1 when only users may be picked and 5
            // otherwise. The fragment's arguments are copied into the intent, and the activity
            // starts it with request code 1, so the result goes to the activity.
            searchView.setOnClickListener((v) -> {
                V5SearchActivity.IntentBuilder builder = new V5SearchActivity.IntentBuilder(getContext());
                int type;
                if (env().onlySelectUser()) {
                    type = 1;
                } else {
                    type = 5;
                }
                Intent intent = builder.toSelect()
                                       .multiSelect(env().isMultiple())
                                       .minSelectedCount(env().minSelectedCount())
                                       .maxSelectedCount(env().maxSelectedCount())
                                       .selectActionType(env().getActionType())
                                       .canChooseOwn(env().canChooseOwn())
                                       .type(type)
                                       .get();
                if (getArguments() != null) {
                    intent.putExtras(getArguments());
                }
                requireActivity().startActivityForResult(intent, 1);
            });
            privateGroupCreateBtn.setOnClickListener((v) -> {
                // Reads "group_type_id" from the host activity's extras. An empty value shows the
                // type-error dialog without a server call. Otherwise the server is asked whether
                // the type exists: false hides the tips dialog and shows the error, true opens
                // PrivateGroupActivity with "group_business_type" (default 0). Errors are only
                // logged.
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                    Bundle bundle = env().context().getIntent().getExtras();
                    final String type = bundle.getString("group_type_id", null);
                    if (TextUtils.isEmpty(type)) {
                        GroupMarkHelper.showTypeErrorDialog(env().context().getActivity());
                        return;
                    }
                    ImRestHelper.getInstance()
                                .groupTypeExist(type)
                                .subscribeOn(AppUtil.chatPool())
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(exist -> {
                                    if (!exist) {
                                        env().context().hideTipsDialog();
                                        GroupMarkHelper.showTypeErrorDialog(env().context().getActivity());
                                    }
                                    return exist;
                                })
                                .subscribe((exist) -> {
                                    int businessType = bundle.getInt("group_business_type", 0);
                                    Intent intent = new Intent(getContext(), PrivateGroupActivity.class);
                                    intent.putExtra("group_business_type", businessType);
                                    startActivity(intent);
                                }, throwable -> {
                                    MLog.e(throwable);
                                });
                };
                // Switching to private-group creation drops the current way of picking, so a
                // non-empty selection first asks for confirmation; an empty one runs the listener
                // directly with a null dialog.
                if (env().getSelectedItemSet().size() > 0) {
                    new AlertDialog.Builder(requireContext())
                            .setTitle(R.string.p_contacts_switch_create_way)
                            .setMessage(R.string.p_contacts_switch_private_create_tip)
                            .setPositiveButton(R.string.p_contacts_action_switch_create, onClickListener)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    onClickListener.onClick(null, 0);
                }
            });
            selectDeptBtn.setOnClickListener((v) -> {
                DialogInterface.OnClickListener onDeptClickListener = (dialog, which) -> {
                    // Clears the selection before pushing the department chooser in mode 3, so no
                    // earlier picks carry over.
                    env().clearSelected();
                    ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_select_department);
                    OrganizationFragment departmentChooseFragment = OrganizationFragment.newInstance(3);
                    env().addFragment(departmentChooseFragment);
                };
                if (env().getSelectedItemSet().size() > 0) {
                    new AlertDialog.Builder(requireContext())
                            .setTitle(R.string.p_contacts_switch_create_way)
                            .setMessage(R.string.p_contacts_switch_dept_create_tip)
                            .setPositiveButton(R.string.p_contacts_action_switch_create, onDeptClickListener)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    onDeptClickListener.onClick(null, 0);
                }
            });
            organizationItem.setOnClickListener((v) -> {
                if (env().supportCustomTitle()) {
                    ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_organization);
                }
                // Mode 2 for multiple selection, 1 for single, and this fragment's arguments are
                // passed on.
                OrganizationFragment organizationFragment = OrganizationFragment.newInstance(env().isMultiple() ? 2 : 1);
                if (getArguments() != null) {
                    organizationFragment.setArguments(getArguments());
                }
                env().addFragment(organizationFragment);
            });
            groupItem.setOnClickListener((v) -> {
                // The title is set only when the env allows custom titles, and its text depends on
                // whether only users may be chosen.
                if (env().supportCustomTitle()) {
                    if (env().onlySelectUser()) {
                        ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_select_from_groups);
                    } else {
                        ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_select_my_group);
                    }
                }
                GroupsFragment groupsFragment = GroupsFragment.newInstance();
                env().addFragment(groupsFragment);
            });
            focusedItem.setOnClickListener((v) -> {
                if (env().supportCustomTitle()) {
                    ((BaseActivity) requireActivity()).setToolbarTitle(R.string.p_contacts_focused);
                }
                SpecialContactsFragment specialContactsFragment = SpecialContactsFragment.newInstance();
                env().addFragment(specialContactsFragment);
            });
            // In multiple mode the click toggles the current user in the selected set and the
            // checkbox; in single mode it returns that user as the result at once. getMyselfItem
            // may return a new instance on each call, so membership is decided by
            // UserSelectedItem's equals.
            fileTransferItem.setOnClickListener((v) -> {
                if (env().isMultiple()) {
                    UserSelectedItem item = getMyselfItem();
                    if (env().getSelectedItemSet().contains(item)) {
                        env().removeSelected(item);
                        fileTransferCheck.setSelected(false);
                    } else {
                        env().addSelected(item);
                        fileTransferCheck.setSelected(true);
                    }
                } else {
                    env().setResult(getMyselfItem());
                }
            });
            // Runs before mAdapter is created below, so on first load only the file-transfer
            // checkbox is updated here.
            setMultiMode(env().isMultiple());
            sidManager = SidTypeResolver.get();

            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                isGroupRecent = bundle.getBoolean("groupRecent", false);
                recentTeamID = bundle.getString("recentTeamID", "");
            }

            mAdapter = new LatestChatsAdapter(env(), isGroupRecent);
            // Mirrors each check toggle in the list into the env's selected set.
            mAdapter.setOnCheckChangeListener((holder, selectedItemSet, data, isSelected) -> {
                if (isSelected) {
                    env().addSelected(data);
                } else {
                    env().removeSelected(data);
                }
            });
            mAdapter.setOnItemClickListener((holder, data) -> {
                // When only users may be chosen and the row is not a user, the group's member list
                // opens instead, and the member clicked there becomes the result; otherwise the
                // row itself is the result.
                if (env().onlySelectUser() && !data.isUser()) {
                    GroupMemberFragment memberFragment = GroupMemberFragment.newInstance(data.uniqueKey(), false);
                    memberFragment.setOnMemberItemClickListener((holder1, model) -> env().setResult(model));
                    env().addFragment(memberFragment);
                } else {
                    env().setResult(data);
                }
            });
            mAdapter.setFilterUser(env().onlySelectUser());
            // Wraps the list adapter so the header view appears above the chat rows.
            HeaderAdapter headerAdapter = new HeaderAdapter(header, mAdapter);
            indexList.setAdapter(headerAdapter);
        } else {
            // On later view creations in multiple mode the rows are refreshed so their checks
            // match the current selected set.
            if (env().isMultiple()) {
                mAdapter.notifyItemCheck();
            }
        }
    }

    @McAspect
    private void handleLayoutView(View header) {
    }

    @Override
    public void fetchData() {
        // The extras read on first load decide the source: team members for group-recent mode,
        // recent sessions otherwise.
        if (isGroupRecent) {
            fetchGroupData();
        } else {
            fetchSessionData();
        }
    }

    private void fetchSessionData() {
        // On the io thread, keeps contact sessions that are not with the current user and have a
        // non-empty name, copying them into a second list, and keeps group chats only when
        // showRecentGroup is true. For sessions [A: named contact, B: self, G: group] with
        // showRecentGroup true, first is [A, G] and second is [A].
        Observable.fromCallable(() -> {
            List<IMSession> orgSessions = SessionManager2.get().queryByAidType(0, SessionFilterType.ALL);
            List<IMSession> imSessions = new ArrayList<>();
            Iterator<IMSession> iterator = orgSessions.iterator();
            while (iterator.hasNext()) {
                IMSession it = iterator.next();
                if (sidManager.getType(it.getSid()) == SidType.CONTACT
                        && !it.getUid().equals(MucSdk.uid())
                        && !TextUtils.isEmpty(it.getName())) {
                    imSessions.add(it);
                    continue;
                }
                if (env().getSelectHandler().showRecentGroup() && sidManager.getType(it.getSid()) == SidType.GROUPCHAT) {
                    continue;
                }
                iterator.remove();
            }
            //first: 保留的全部会话，second: 其中的单聊
            return new Pair<>(orgSessions, imSessions);
        }).subscribeOn(Schedulers.io())
          .doOnSubscribe(disposable -> showLoading())
          .map(pair -> {
              //我的所有单聊
              List<IMSession> imSessions = pair.second;
              // uids and appKeys share one index per contact session, in the order of imSessions.
              int chatSize = imSessions.size();
              String[] uids = new String[chatSize];
              String[] appKeys = new String[imSessions.size()];
              int index = 0;
              //初始化单聊信息
              for (IMSession it : imSessions) {
                  try {
                      final String secondAppKey;
                      // If the last message was sent by the current user its app key is used,
                      // otherwise the sender's app key; a session with no message, or an empty
                      // key, falls back to the current user's app key.
                      if (it.getMessage() != null) {
                          if (TextUtils.equals(it.getMessage().getFId(),
                                  com.drarezo.muc.api.MucSdk.uid())) {
                              secondAppKey = it.getMessage().getApp_key();
                          } else {
                              secondAppKey = it.getMessage().getfApp();
                          }
                      } else {
                          //无消息记录
                          secondAppKey = null;
                      }

                      final String appKey = TextUtils.isEmpty(secondAppKey) ? com.drarezo.muc.api.MucSdk.appKey() : secondAppKey;

                      // A placeholder user holding uid, app key and the friend flag (as its own
                      // tag) is stored as the session's tag, to be replaced by the fetched user
                      // below.
                      OrganizationUser to = new OrganizationUser();
                      to.setUid(it.getUid());
                      to.setAppkey(appKey);
                      to.setTag(ContactBean.getInstance(getContext()).isFriend(it.getUid(), appKey));
                      it.setTag(to);
                      uids[index] = it.getUid();
                      appKeys[index] = appKey;
                  } catch (Exception e) {
                      MLog.e(e);
                      // Only the list of kept sessions loses this session; the index still
                      // advances, so its slot in uids stays null.
                      pair.first.remove(it);
                  }
                  index++;
              }
              //查询单聊用户，只保留状态有效的用户
              if (chatSize > 0) {
                  try {
                      // Blocks the io thread for at most 5 seconds. On timeout or error it only
                      // logs, so no session is removed and the placeholder users stay as tags.
                      // The users are asked for by uid alone: the second array is department ids.
                      List<OrganizationUser> nowUsers = Organization.getInstance(requireContext())
                                                                    .getUsers(uids, null, null)
                                                                    .toFuture()
                                                                    .get(5L, TimeUnit.SECONDS);
                      // Keyed as uid@appkey, for example "u1@k1". Only users in a valid state
                      // enter it, and for a duplicate key the first one wins.
                      Map<String, OrganizationUser> userAccountMap = new HashMap<>();
                      for (OrganizationUser user : nowUsers) {
                          String appKey = user.getUid() + "@" + user.getAppkey();
                          if (user.isValidState() && !userAccountMap.containsKey(appKey)) {
                              userAccountMap.put(appKey, user);
                          }
                      }
                      //用查询到的用户替换会话的tag，查不到的会话移除
                      Iterator<IMSession> iterator = pair.first.iterator();
                      while (iterator.hasNext()) {
                          IMSession session = iterator.next();
                          if (session.getTag() instanceof OrganizationUser) {
                              OrganizationUser old = (OrganizationUser) session.getTag();
                              OrganizationUser now = userAccountMap.get(old.getUid() + "@" + old.getAppkey());
                              if (now == null) {
                                  iterator.remove();
                              } else {
                                  now.setTag(old.getTag());
                                  session.setTag(now);
                              }
                          }
                      }
                  } catch (Exception e) {
                      MLog.e(e);
                  }
              }
              return pair.first;
          })
          .map(sessions -> {
              // Turns the kept sessions into list items; an empty input returns an empty list
              // without reading the category groups.
              List<SelectedItem> selectedItems = new ArrayList<>();
              if (sessions.isEmpty()) {
                  return selectedItems;
              }
              Collection<TeamInfo> categoryGroupList = TeamManager.get().getLocalCategoryGroupList();
              for (IMSession session : sessions) {
                  SessionQuery.decorate(session);
                  SessionSelectedItem item = null;
                  session.serial();
                  // A group session becomes an item only if its team is found locally; the team's
                  // tag says whether it is one of the local category groups. A lookup that throws
                  // leaves item null, so that session is skipped too.
                  if (sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {
                      try {
                          TeamInfo teamInfo = TeamManager.get().getTeam(session.getSid(), DataFetchType.LOCAL);
                          if (teamInfo == null) {
                              continue;
                          }
                          teamInfo.setTag(categoryGroupList.contains(teamInfo));
                          session.setTag(teamInfo);
                          item = new SessionSelectedItem(session);
                      } catch (Exception e) {
                      }
                  } else {
                      // For contact sessions the item's tag is the resolved OrganizationUser from
                      // the step above.
                      item = new SessionSelectedItem(session);
                      item.setTag(session.getTag());
                  }
                  if (item != null) {
                      selectedItems.add(item);
                  }
              }
              return selectedItems;

          })
          .compose(bindToLifecycle())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new McObserver<List<SelectedItem>>(requireContext().getApplicationContext()) {

              @Override
              public void onFinal() {
                  hideTipsDialog();
              }

              @Override
              public void onFailed(Throwable t) {
                  MLog.e(t);
              }

              @Override
              public void onSuccess(List<SelectedItem> selectedItems) throws Exception {
                  // The items go to the adapter only after all filtering and resolving is done.
                  mAdapter.addData(selectedItems);
              }

              @Override
              public void report(Context context, Throwable e) {

              }

          });
    }


    private void fetchGroupData() {
        // Loads the members of recentTeamID on the chat pool, with the same loading and lifecycle
        // handling as the session path; a failure shows a tip instead of only logging.
        MemberUserLiveData.fetch(requireContext(), recentTeamID, false, false, false)
                          .subscribeOn(AppUtil.chatPool())
                          .doOnSubscribe(disposable -> showLoading())
                          .compose(bindToLifecycle())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new McObserver<List<MemberSelectedItem>>(requireContext()) {

                              @Override
                              public void onFailed(Throwable t) {
                                  showTips(3, getString(R.string.mc_hit_get_team_member_failed));
                              }

                              @Override
                              public void onFinal() {
                                  hideTipsDialog();
                              }

                              @Override
                              public void onSuccess(List<MemberSelectedItem> selectedItems) throws Exception {
                                  // Copied into a List of SelectedItem because that is the element
                                  // type addData takes.
                                  List<SelectedItem> items = new ArrayList<>();
                                  for (MemberSelectedItem it : selectedItems) {
                                      items.add(it);
                                  }
                                  mAdapter.addData(items);
                              }

                              @Override
                              public void report(Context context, Throwable e) {

                              }

                          });
    }

    /**
     * Uses a UserSelectedItem stored as the file-transfer row's tag if there is one; otherwise it
     * builds a new one from the current user's uid, employee id and app key.
     */
    private UserSelectedItem getMyselfItem() {
        UserSelectedItem selectedItem = (UserSelectedItem) fileTransferItem.getTag();
        if (selectedItem == null) {
            OrganizationUser user = new OrganizationUser();
            user.setUid(MucSdk.uid());
            user.setEmpId(MucSdk.empId());
            user.setAppkey(MucSdk.appKey());
            selectedItem = new UserSelectedItem(user);
        }
        return selectedItem;
    }

    @Override
    public void notifyDataSetChanged() {
        // These notify methods can be called before doOnViewCreated creates the adapter, hence the
        // null checks.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem selectedItem) {
        if (mAdapter != null) {
            mAdapter.notifyItemChange(selectedItem);
        }
    }

    @Override
    public void refreshAccess() {
        // The department button is shown only when all three hold: the create-group option,
        // group-with-department access and the handler's dept flag.
        if (showCreateGroupOption && UserAppAccess.hasGroupWithDepartAccess() && env().getSelectHandler().deptVisible()) {
            selectDeptBtn.setVisibility(View.VISIBLE);
        } else {
            selectDeptBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMultiMode(boolean multiple) {
        // Does nothing until the fragment is attached.
        if (!isAdded()) {
            return;
        }
        // In multiple mode the checkbox gets the checkbox image and is checked when the current
        // user is already selected; any exception is logged. Single mode leaves the checkbox as it
        // is.
        if (multiple) {
            try {
                fileTransferCheck.setImageResource(R.drawable.mc_selector_checkbox);
                fileTransferCheck.setSelected(env().getSelectedItemSet().contains(getMyselfItem()));
                fileTransferCheck.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                MLog.e(e);
            }

        }
        // The adapter is told via setMultiple() whatever the value of multiple.
        if (mAdapter != null) {
            mAdapter.setMultiple();
        }
    }
}
