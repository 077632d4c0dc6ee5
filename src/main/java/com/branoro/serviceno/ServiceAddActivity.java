/*
 * Shows a pageable list of service entries fetched with getServiceAll. Pull-to-refresh reloads
 * page 1, and load-more asks for the page after the last one that loaded. onCreate binds the views
 * and then calls afterViews, which wires the adapter, the refresh callbacks and item clicks before
 * the first load. Responses pass through ResultTransformer and lifecycle binding to
 * SNRestObserver, and refreshView either replaces or appends the adapter data. A subscribe click
 * records the chosen entry; a later ServiceSubscribeChangeEvent marks it subscribed and opens the
 * chat screen, while DELETE and REFRESH events reload page 1.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import webview.scan.WebViewQrAspect;

import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.serviceno.adapter.ServiceListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.rest.ServicePage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import transformer.ResultTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加服务号列表
 *
 */

public class ServiceAddActivity extends SnBaseActivity {
    /**
     * Static join-point descriptor for afterCreateView. ajc$preClinit fills it once from the
     * static initializer, and every call reuses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycleView;
    public McEmptyLayout emptyLayout;
    private ServiceListAdapter serviceListAdapter;
    private ServiceBean serviceBean;
    private int page = 1;

    /**
     * Remembers the entry whose subscribe button was last clicked, so onEvent can match the
     * incoming ADD event against it.
     */
    private ServiceInfo curAddServiceInfo = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ServiceAddActivity.java", ServiceAddActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "afterCreateView", "com.branoro.serviceno.ServiceAddActivity",
                        "android.view.View", "view", "", "void"), 73);
    }

    @Override
    public void afterCreateView(@Nullable View decorView) {
        // Builds the runtime join point with this as both this and target and decorView as the
        // argument; the aspect receives it after the body runs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, decorView);
        // The finally block makes onAfterCreateView run even if wrapView throws.
        try {
            Emojix.wrapView(decorView);
        } finally {
            // aspect advice runs once the method body has finished
            WebViewQrAspect.getInstance().onAfterCreateView(joinPoint);
        }
    }

    @Override
    public int getActionBarTitle() {
        return R.string.service_add;
    }

    public void afterViews() {
        disableToolbarElevation();
        serviceListAdapter = new ServiceListAdapter();
        serviceBean = ServiceBean.getInstance();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setRefreshHeader(new LottiePullRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new McPullRefreshHeader(getContext()));
        // A pull refresh restarts at page 1, replaces the list and shows no loading indicator.
        refreshLayout.setOnRefreshListener(refreshLayout -> handleData(1, false));
        // Load-more asks for page + 1; for example, after page 2 has loaded it requests page 3.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> handleData(page + 1, false));
        serviceListAdapter.setOnItemClickListener(new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onButtonClick(ServiceListAdapter.Holder holder, ServiceInfo serviceInfo) {
                // 订阅服务号
                curAddServiceInfo = serviceInfo;
                // The clicked entry is stored before subscribing so the ADD event handled in
                // onEvent can be matched by its sid.
                serviceBean.addSubscribe(curAddServiceInfo);
            }

            @Override
            public void onItemClick(ServiceListAdapter.Holder holder, ServiceInfo serviceInfo) {
                Intent intent = new Intent(getContext(), ServiceDetailActivity.class);
                intent.putExtra("sid", serviceInfo.getSid());
                intent.putExtra("serviceNo", serviceInfo);
                startActivity(intent);
            }

            @Override
            public void onSearchClick(RecyclerView.ViewHolder holder) {
                try {
                    Intent intent = new Intent();
                    // Tries an implicit intent whose action is the app's package name plus
                    // ".V5SearchActivity". If startActivity throws, for example because nothing
                    // handles that action, the catch opens ServiceSearchActivity directly.
                    intent.setAction(getApplicationContext().getPackageName()+".V5SearchActivity");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("type_extra", 32);
                    startActivity(intent);
                } catch (Exception e) {
                    MLog.e(e);
                    startActivity(new Intent(ServiceAddActivity.this,ServiceSearchActivity.class));
                }
            }
        });
        recycleView.setAdapter(serviceListAdapter);
        emptyLayout.bindAdapter(serviceListAdapter);
        // The first load, of page 1, is the only one here that shows the loading indicator.
        handleData(1, true);
    }

    public void handleData(int pageNo, boolean showtip) {
        // No request is made while getLastUid() is empty, so the list and refresh state are left
        // as they are.
        if (TextUtils.isEmpty(getLastUid()))
            return;
        serviceBean.getSnRestClient().getServiceAll(pageNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The doOnSubscribe hook runs when the request is subscribed, and showtip
                        // decides whether a loading indicator appears.
                        if (showtip) {
                            ServiceAddActivity.this.showLoading();
                        }
                    }
                })
                .compose(new ResultTransformer<>())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // This sits after observeOn, so hiding runs on the main thread after both
                        // success and error.
                        ServiceAddActivity.this.hideTipsDialog();
                    }
                })
                .subscribe(new SNRestObserver<Result<ServicePage>>() {

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        // A failure still finishes the spinner: for page 1 it replaces the list
                        // with an empty one, and for later pages it appends nothing.
                        refreshView(Collections.<ServiceInfo>emptyList(), pageNo != 1);
                    }

                    @Override
                    public void onSuccess(Result<ServicePage> servicePageResult) throws Exception {
                        // With no data, the view and the page number stay unchanged.
                        if (servicePageResult.getData() == null) return;
                        refreshView(servicePageResult.getData().getList(), pageNo != 1);
                        // Load-more stays enabled only while the response reports a next page.
                        refreshLayout.setEnableLoadMore(servicePageResult.getData().isHasNextPage());
                        // page advances only after a successful response. A failed load-more
                        // therefore leaves it unchanged, so the next attempt asks for the same
                        // page again, and a page-1 refresh resets it to 1.
                        page = pageNo;
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_activity_service_add);
        // The three views must be found before afterViews, which uses all of them immediately.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_refresh_layout);
        recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        emptyLayout = (McEmptyLayout) findViewById(R.id.empty_layout);
        afterViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent serviceSubscribeChangeEvent) {
        switch (serviceSubscribeChangeEvent.getAction()) {
            case ADD:
                // Only an ADD for the entry subscribed from this screen opens the chat; that item
                // is first marked subscribed and redrawn at its adapter index.
                if (curAddServiceInfo != null &&
                        TextUtils.equals(serviceSubscribeChangeEvent.getServiceId(), curAddServiceInfo.getSid())) {
                    int index = serviceListAdapter.indexOfItem(curAddServiceInfo);
                    curAddServiceInfo.setHasSubed(true);
                    serviceListAdapter.notifyItemChanged(index);
                    // 进入聊天页面
                    Intent intent = new Intent(this, ServiceChatActivity.class);
                    intent.putExtra("sid", curAddServiceInfo.getSid());
                    intent.putExtra("need_welcome", true);
                    startActivity(intent);
                    break;
                }
                // An ADD that does not match curAddServiceInfo closes this screen, including one
                // that arrives before any button click.
                this.finish();
                break;
            case DELETE:
            case REFRESH:
                // Deletions and refresh requests reload page 1 without a loading indicator,
                // replacing the current list.
                handleData(1, false);
                break;
            default:
                break;
        }
    }

    public void refreshView(List<ServiceInfo> infoList, boolean isLoadMore) {
        // runOnUiThread makes sure the adapter and refresh layout are touched on the main thread,
        // whichever thread calls this.
        runOnUiThread(() -> {
            // isLoadMore chooses between replacing the data and finishing the refresh, or
            // appending and finishing load-more.
            if (!isLoadMore) {
                serviceListAdapter.setData(infoList);
                refreshLayout.finishRefresh();
            } else {
                serviceListAdapter.addData(infoList);
                refreshLayout.finishLoadMore();
            }
            // The empty view is made visible whenever the adapter holds no items after the update.
            if (serviceListAdapter.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

}
