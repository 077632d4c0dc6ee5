/*
 * Shows organization departments that match the keyword in the shared search environment (env()),
 * in pages. The adapter's callbacks share one selection in env(), switch env() to this tab from
 * the footer and open a department screen on a row tap. getSearchObservable runs
 * Organization.searchDept and, in its map step on the main thread, updates the no-more-data flag
 * and appends rows to mAdapter. search subscribes to the filtered chain on the io scheduler with
 * the job returned by getSearchJob.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.DeptSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationDepart;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeptResultFragment extends SearchResultFragment<OrganizationDepart> {

    @Override
    public BaseSearchAdapter<OrganizationDepart> createAdapter(List<OrganizationDepart> data) {
        BaseSearchAdapter<OrganizationDepart> adapter = new DeptSearchAdapter(data, env());
        // Departments have no call action, so the plain item listener is used.
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<OrganizationDepart>() {
            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem data, boolean isChecked) {
                if (isChecked) {
                    env().addSelected(data);
                } else {
                    env().removeSelected(data);
                }
            }

            @Override
            public void onFooterClick() {
                // A null env() skips the tab switch.
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem data) {
                env().setResult(data);
            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, OrganizationDepart bean) {
                // Only the department id travels to OrganizationActivity.
                Intent intent = new Intent(getActivity(), OrganizationActivity.class);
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
    public McObserver<List<OrganizationDepart>> createSearchJob() {
        // onSuccess does nothing because rows are added in the map step of getSearchObservable;
        // onFinal hides the list loading indicator.
        return new McObserver<List<OrganizationDepart>>(getContext()) {
            @Override
            public void onSuccess(List<OrganizationDepart> data) throws Exception {

            }

            @Override
            public void onFailed(Throwable t) {
                MLog.e(t);
            }

            @Override
            public void onFinal() {
                hideListLoading();
            }

            // Search errors are only logged, not reported
            @Override
            public void report(Context context, Throwable t) {
            }
        };
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This override only delegates to the superclass.
        super.doOnViewCreated(view, savedInstanceState);
    }


    @Override
    public Observable<List<OrganizationDepart>> getSearchObservable(long limit, long offset) {
        // Without arguments, or without a "contactsType" entry, the type passed to the search is
        // 0.
        int type = getArguments() != null ? getArguments().getInt("contactsType") : 0;

        return Organization.getInstance(getContext()).searchDept(env().getKeyword(), limit, offset, type)
                .observeOn(AndroidSchedulers.mainThread())
                .map(organizationDeparts -> {
                    // With mLimit 20, a page of 7 departments sets no more data, and a full page
                    // of 20 does not.
                    setNoMoreData(organizationDeparts.size() < mLimit);
                    mAdapter.addData(organizationDeparts);
                    hideListLoading();
                    return organizationDeparts;
                }).compose(bindToLifecycle());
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
