/*
 * Shows a list of users for one chat and reports the tapped user as the selection result. On view
 * creation, initView wires the list, adapter, empty-state view and search box, and initData then
 * looks up both people of the chat (the peer derived from the "sid" intent extra, and the current
 * user) on an IO thread. The result is stored in datas and shown. Every search-box edit or search
 * key press filters datas by name into the adapter. A tap converts the user into a SelectedItem
 * and hands it to env().setResult.
 */
package com.drarezo.contacts.choose;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.adapter.SingleChatChooseAdapter;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.McSearchView;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;

import app.im.core.SidTypeResolver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.contact.select.SelectedItemUtil;

public class ChooseSingleChatFragment extends McChooseFragment {
    @BindView(R.id.index_list)
    public RecyclerView index_list;
    @BindView(R.id.search_view)
    public McSearchView search_view;

    public SingleChatChooseAdapter mAdapter;

    /**
     * Unfiltered result of the user lookup; searchData always filters from this list, so filtering
     * never narrows previous results cumulatively.
     */
    public List<OrganizationUser> datas = new ArrayList<>();
    public McEmptyLayout emptyLayout;

    @Override
    public void fetchData() {
    }

    private void initData() {
        // Without a sid there is nobody to look up, so the list stays empty.
        final String sid = env().context().getIntent().getExtras().getString("sid", "");
        if (TextUtils.isEmpty(sid)) return;

        final String uid = MucSdk.uid();
        final String toId = SidTypeResolver.getInstance().getToId(sid, "|");
        // The lookup asks for the chat peer and the current user together, so the list can show
        // both.
        final String[] uids = new String[]{toId, uid};

        // The lookup runs on the IO scheduler, and results are delivered on the main thread
        // because they touch the adapter. bindToLifecycle drops the result if the fragment's
        // lifecycle ends first.
        Observable.fromCallable(() -> Organization.getInstance(getActivity()).getUsersByIds(uids))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(organizationUsers -> {
                    hideTipsDialog();
                    // The list is replaced rather than merged, so a later search filters exactly
                    // what was loaded here.
                    datas = organizationUsers;
                    mAdapter.setData(organizationUsers);
                }, throwable -> {
                    // The loading tip is hidden on failure too; the list keeps whatever it already
                    // showed.
                    hideTipsDialog();
                    MLog.e(throwable);
                });
    }

    private void initView() {
        search_view.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    searchData(search_view.getEditText().getText().toString());
                }
                // Returning false lets the IME's default handling for the action still run after
                // the search.
                return false;
            }
        });
        search_view.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering on every edit keeps the list in step with the box, including restoring
                // the full list when the text is cleared.
                searchData(search_view.getEditText().getText().toString());
            }
        });
        index_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new SingleChatChooseAdapter(getContext());
        index_list.setAdapter(mAdapter);
        // The first tap produces the result directly; there is no multi-selection state to
        // collect.
        mAdapter.setClickItemListener(new SingleChatChooseAdapter.OnClickItem() {
            @Override
            public void clickItem(OrganizationUser organizationUser) {
                SelectedItem selectedItem = userToItem(organizationUser);
                env().setResult(selectedItem);
            }
        });

        emptyLayout = McEmptyLayout.bindTarget(index_list)
                .bindAdapter(index_list.getAdapter());
        emptyLayout.setButtonText(R.string.p_search_click_to_refresh);
        // Each time the empty layout shows, it is set to the no-result text and icon and its
        // refresh button is hidden.
        emptyLayout.setOnShowListener((which, state) -> {
            which.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.mc_ic_empty_layout_no_result);
            which.showButton(false);
        });
    }


    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so inflation and binding happen only once per
        // fragment instance.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_single_chat_choose, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // initView must run before initData, because the load's success callback calls mAdapter,
        // which initView creates.
        initView();
        initData();
    }

    /**
     * Selection mode and change notifications are no-ops here, since a tap ends the choice at
     * once.
     */
    @Override
    public void setMultiMode(boolean multiMode) {

    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem selectedItem) {

    }

    private void searchData(String keyword) {
        List<OrganizationUser> users = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows the full list unchanged and passes the same list object to
            // the adapter.
            users = datas;
        } else {
            if (datas != null && datas.size() > 0) {
                for (OrganizationUser user : datas) {
                    // Matching is a case-sensitive substring test: keyword "an" matches "Jane" but
                    // not "ANNA".
                    if (user.getName().contains(keyword)) {
                        users.add(user);
                    }
                }
            }
        }
        // The keyword goes to the adapter along with the filtered list, so the adapter can render
        // the match.
        mAdapter.setKeyWord(keyword);
        mAdapter.setData(users);
    }

    private SelectedItem userToItem(OrganizationUser user) {
        // The uid serves both as avatarKey and as uniqueKey, and the employee id is used as
        // sortId. Ordering and count come from SelectedItemUtil, and the item always reports
        // itself as a user with group type 0.
        return new SelectedItem() {
            @Nullable
            @Override
            public String appkey() {
                return user.getAppkey();
            }

            @Override
            public Object avatarKey() {
                return user.getUid();
            }

            @Override
            public String name() {
                return user.getName();
            }

            @Override
            public String sortId() {
                return user.getEmpId();
            }

            @NonNull
            @Override
            public String uniqueKey() {
                return user.getUid();
            }

            @Override
            public int compareTo(SelectedItem selectedItem) {
                return SelectedItemUtil.compareGroupType(this,selectedItem);
            }

            @Override
            public int compareTo(Object o) {
                return SelectedItemUtil.compare(this,o);
            }

            @Override
            public int count() {
                return SelectedItemUtil.getPriority(this);
            }

            @Override
            public boolean isUser() {
                return true;
            }

            @Override
            public int getGroupType() {
                return 0;
            }
        };
    }
}
