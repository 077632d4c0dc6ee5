/*
 * Lists subscription service accounts matching the search keyword, using the paging and loading
 * machinery of SearchResultFragment. Each page is fetched by name through ServiceBean, appended to
 * the adapter on the main thread and used to set the end-of-data flag. Tapping a result opens the
 * chat when the account is already subscribed and the detail screen otherwise. The subscribe
 * button subscribes and then opens the chat with a welcome.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.drarezo.search.adapter.SubscriptionSearchAdapter;
import com.branoro.bean.UserAppAccess;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SubscriptionResultFragment extends SearchResultFragment<ServiceInfo> {


    @Override
    public BaseSearchAdapter<ServiceInfo> createAdapter(List<ServiceInfo> data) {
        // The adapter receives the SearchEnv so it can read the current keyword, and every click
        // on its rows goes through OnSubscriptionItemClickListener.
        SubscriptionSearchAdapter subscriptionSearchAdapter = new SubscriptionSearchAdapter(data, env());
        subscriptionSearchAdapter.setOnItemClickListener(new OnSubscriptionItemClickListener());
        return subscriptionSearchAdapter;
    }

    @Override
    public McObserver<List<ServiceInfo>> createSearchJob() {
        return new McObserver<List<ServiceInfo>>(getContext()) {
            @Override
            public void onFailed(Throwable error) {
                MLog.e(error);
            }

            @Override
            public void onSuccess(List<ServiceInfo> result) throws Exception {
            }

            @Override
            public void report(Context context, Throwable error) {

            }
        };
    }

    @Override
    public Observable<List<ServiceInfo>> getSearchObservable(final long limit, final long offset) {
        // The offset is turned into a page number, so limit 15 with offset 30 asks for page 2; a
        // limit of 0 would end in an ArithmeticException from the long division.
        return ServiceBean.getInstance().getServiceForName(env().getKeyword(), (int) (offset / limit), (int) limit)
                .concatMap(new McFunction<>(getContext()))
                .map(result -> {
                    // A response without a next page sets noMoreData, which stops further
                    // scroll-triggered loads.
                    setNoMoreData(!result.getData().isHasNextPage());
                    return result.getData().getList();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(serviceInfos -> {
                    // Appending happens on the main thread because it updates the adapter; the
                    // stream then emits the fragment's data list rather than just this page.
                    mAdapter.addData(serviceInfos);
                    hideListLoading();
                    return data;
                })
                .compose(this.bindToLifecycle());
    }

    @Override
    public void search(long limit, long offset, boolean forceSearch) {
        // A search requested before the fragment is added is deferred and later replayed by
        // fetchData.
        if (!checkFragmentSearchState()) {
            return;
        }
        getFilterSearchObservable(limit, offset, forceSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(forceSearch));

    }

    public class OnSubscriptionItemClickListener implements SubscriptionSearchAdapter.OnSubscriptionItemClickListener {

        @McAspect
        @Override
        public void onItemClick(final BaseSearchAdapter.ItemHolder viewHolder, final ServiceInfo serviceInfo) {
            // Already subscribed accounts go straight to the chat without a welcome; others open
            // the detail screen.
            if (serviceInfo.isHasSubed()) {
                toServiceChat(serviceInfo, false);
            } else {
                toServiceDetail(serviceInfo);
            }
        }

        @Override
        public void onItemSelect(BaseSearchAdapter.ItemHolder viewHolder, SelectedItem item) {

        }

        public void toServiceChat(ServiceInfo serviceInfo, boolean needWelcome) {
            Intent intent = new Intent(getContext(), ServiceChatActivity.class);
            intent.putExtra("sid", serviceInfo.getSid());
            intent.putExtra("need_welcome", needWelcome);
            startActivity(intent)
            ;
        }

        public void toServiceDetail(ServiceInfo serviceInfo) {
            Intent i = new Intent(getContext(), ServiceDetailActivity.class);
            i.putExtra("sid", serviceInfo.getSid());
            i.putExtra("serviceNo", serviceInfo);
            // The detail screen is told whether subscribing is enabled from the user's subscribe
            // permission.
            i.putExtra("enableSubscript", UserAppAccess.hasIM_MPM_SUBSCRIBE());
            startActivity(i);
        }

        @Override
        public void onCheckChange(BaseSearchAdapter.ItemHolder viewHolder, SelectedItem item, boolean isChecked) {
            SearchItemClickHelper.notifyItemSelected(this, viewHolder, item, isChecked);
        }

        @Override
        public void onFooterTipsClick() {
            SearchItemClickHelper.notifyItemsRefresh(this);
        }

        @Override
        public void onFooterClick() {
            // Tapping the footer switches the search screen to the tab this fragment sits at.
            env().setCurrentTab(getPosition());
        }

        @McAspect
        @Override
        public void onSubscriptBtnClick(SubscriptionSearchAdapter.ItemHolder viewHolder, ServiceInfo serviceInfo) {
            // Once addSubscribe reports back, the item is marked subscribed and its button hidden,
            // so the row will not offer subscribing again. The chat then opens with a welcome.
            ServiceBean.getInstance().addSubscribe(serviceInfo, () -> {
                serviceInfo.setHasSubed(true);
                viewHolder.btnSubscribe.setVisibility(View.GONE);
                toServiceChat(serviceInfo, true);
            });
        }
    }
}
