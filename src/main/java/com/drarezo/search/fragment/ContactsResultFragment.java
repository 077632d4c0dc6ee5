/*
 * Shows organization users that match the keyword held by the shared search environment (env()),
 * page by page. createAdapter ties row actions to env() selection, tab switching, a call dialog
 * and a contact card screen. getSearchObservable queries Organization.searchUser on the main
 * thread, tags each user with friend status and appends the rows to mAdapter inside its map step.
 * search and loadMore then subscribe to that chain on the io scheduler. Each chain is bound to the
 * fragment lifecycle, and observers only log errors and hide loading indicators.
 */
package com.drarezo.search.fragment;

import android.content.Intent;

import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.ContactsSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.branoro.bean.ContactBean;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import app.im.core.SessionManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;

import app.bundle.BundleHandler;

public class ContactsResultFragment extends SearchResultFragment<OrganizationUser> {

    @Override
    public BaseSearchAdapter<OrganizationUser> createAdapter(List<OrganizationUser> data) {
        BaseSearchAdapter<OrganizationUser> adapter = new ContactsSearchAdapter(data, env());
        // The anonymous listener uses the contacts variant so the adapter can also report taps on
        // a row's call button.
        adapter.setOnItemClickListener(new ContactsSearchAdapter.OnContactsItemClickListener() {
            @Override
            public void onCallBtnClick(ContactsSearchAdapter.ItemHolder holder, OrganizationUser data) {
                // The "contacts_click_call" bundle is handled first, with no arguments, and then
                // the call dialog opens for the tapped user.
                BundleHandler.handleBundle("contacts_click_call", null);
                SearchEnv.showCallDialog(ContactsResultFragment.this, data);
            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem data, boolean isChecked) {
                // A checkbox toggle adds the item to, or removes it from, the selection held by
                // env(), so checked rows are shared across result tabs.
                if (isChecked) {
                    env().addSelected(data);
                } else {
                    env().removeSelected(data);
                }
            }

            @Override
            public void onFooterClick() {
                // env() can be null here, and the tab switch is then skipped, while the other
                // callbacks call it without a check.
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem data) {
                env().setResult(data);
            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, OrganizationUser bean) {
                // The card screen receives the user's org id under the "uid" key, plus the appkey
                // and department id.
                Intent intent = new Intent(getContext(), V5VCardActivity.class);
                intent.putExtra("uid", bean.getOrgId());
                intent.putExtra("appkey", bean.getAppkey());
                intent.putExtra("deptId", bean.getDeptId());
                startActivity(intent);
            }

            @Override
            public void onFooterTipsClick() {
                SearchItemClickHelper.notifyItemsRefresh(this);
            }
        });
        return adapter;
    }

    @Override
    public McObserver<List<OrganizationUser>> createSearchJob() {
        // onSuccess is empty because the map step in getSearchObservable has already appended the
        // rows and updated the no-more-data flag.
        return new OrgObserver<List<OrganizationUser>>(getContext()) {
            @Override
            public void onSuccess(List<OrganizationUser> data) throws Exception {

            }

            @Override
            public void onFailed(Throwable t) {
                MLog.e(t);
            }

            @Override
            public void onFinal() {
                hideListLoading();
            }
        };
    }

    @Override
    public Observable<List<OrganizationUser>> getSearchObservable(long limit, long offset) {
        // If reading the last uid throws SQLException, the exception is dropped and the search
        // runs with the initial value.
        String userID = "";
        try {
            userID = SessionManager2.getInstance().getLastUidString();
        } catch (SQLException ignore) {

        }
        // Without arguments, or without a "contactsType" entry, the type passed to the search is
        // 0.
        int type = getArguments() != null ? getArguments().getInt("contactsType") : 0;

        // The header builder starts from min() and asks for extra fields on each user: position
        // names, phone numbers, pinyin, mail, contact extras and department names.
        return Organization.getInstance(getContext()).searchUser(OrgRequestHeaderBuilder.min()
                .withPositionName()
                .withPositionNameEn()
                .withTelNumber()
                .withPinyin()
                .withMobile()
                .withMail()
                .withContactExtras()
                .withDepartmentName()
                .withDepartmentNameEn(), env().getKeyword(), userID, limit, offset, type)
                .observeOn(AndroidSchedulers.mainThread())
                .map(organizationUsers -> {
                    // The flag compares against the mLimit field: with mLimit 20, a page of 13
                    // users marks the end, and a page of exactly 20 leaves more to load.
                    setNoMoreData(organizationUsers.size() < mLimit);
                    for (OrganizationUser organizationUser : organizationUsers) {
                        // Friend status is looked up per user by uid and appkey and stored as that
                        // user's tag.
                        boolean isFriend = ContactBean.getInstance(getContext()).isFriend(organizationUser.getUid(), organizationUser.getAppkey());
                        organizationUser.setTag(isFriend);
                    }
                    // Rows are appended here, in the stream, so both search and loadMore add data
                    // before their observer's onSuccess runs.
                    mAdapter.addData(organizationUsers);
                    hideListLoading();
                    return organizationUsers;
                }).compose(bindToLifecycle());
    }

    @Override
    public void loadMore() {
        // Any earlier job in searchJob is disposed first so its callbacks cannot fire after this
        // page is requested.
        if (searchJob != null) {
            searchJob.dispose();
        }
        searchJob = new OrgObserver<List<OrganizationUser>>(getContext()) {
            @Override
            public void onSuccess(List<OrganizationUser> data) throws Exception {
                // The offset moves only on success, so after a failed page the next loadMore asks
                // for the same rows again.
                mOffset += mLimit;
            }

            @Override
            public void onFailed(Throwable t) {
                MLog.e(t);
            }

            @Override
            public void onFinal() {
                hideLoadMore();
            }
        };

        // This asks for the page after mOffset, and onSuccess then advances mOffset. With mOffset 0
        // and mLimit 20, rows 20 to 39 are fetched and mOffset becomes 20.
        getSearchObservable(mLimit, mOffset + mLimit)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchJob);
    }

    @Override
    public void search(long limit, long offset, boolean append) {
        // When checkFragmentSearchState returns false, no request is made.
        if (!checkFragmentSearchState()) return;
        getFilterSearchObservable(limit, offset, append).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(append));
    }

}
