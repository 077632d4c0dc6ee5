/*
 * Shows the paged message history of one service, chosen by the "sid" intent extra. onCreate binds
 * the views, init builds the adapter and reads sid, and afterViews sets up the list,
 * pull-to-refresh and load-more, then starts both loads. Service info comes from the local
 * database and then from the server in handleData. Messages go through handleMessage,
 * fetchHistory, onServiceHistory and refreshMessage. pageNoTemp holds the page being requested and
 * becomes pageNo only when a response arrives, while isLoadMore decides whether the adapter
 * appends and which refresh indicator is finished.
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

import com.bumptech.glide.Glide;
import com.drarezo.base.TipsDialogDelegate;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McTipsDialogDelegate;
import com.drarezo.widget.pullrefresh.OnRefreshListener;
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.branoro.serviceno.adapter.SNChatAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.bean.ServiceToast;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.info.ServiceHistoryPage;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 消息记录
 */
public class ServiceHistoryActivity extends SnBaseActivity {
    public static final String SID_EXTRA = "sid";
    /**
     * Built once by the static initializer and used by afterCreateView to make its join point.
     */
    private static JoinPoint.StaticPart afterCreateViewTjp = null;
    public RecyclerView chat_list;
    public SmartRefreshLayout refreshLayout;
    public View empty_layout;
    private SNChatAdapter adapter;// 聊天消息的列表

    private ServiceBean serviceBean;
    private String sid;
    private ServiceInfo curSubscribeInfo;
    /**
     * Last page that was actually received; load-more asks for pageNo + 1.
     */
    private int pageNo = 1;
    /**
     * Page asked for by the latest request; onServiceHistory copies it into pageNo.
     */
    private int pageNoTemp = 1;
    private static final int pageSize = 12;//默认值
    /**
     * Set right after fetchHistory starts a request. Responses are delivered on the main thread,
     * so they read this only after handleMessage has returned.
     */
    private boolean isLoadMore;
    /**
     * Latest page result; the load-more listener checks its isLastPage flag before requesting
     * again.
     */
    private Result<ServiceHistoryPage> lastPageResult;

    private void afterViews() {

        setToolbarTitle(R.string.history_msg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        chat_list.setLayoutManager(linearLayoutManager);
        adapter.setAscending(true);
        chat_list.setAdapter(adapter);
        // Pauses Glide image loads while the list is dragged or settling and resumes them when it
        // goes idle. If resuming throws an Error, the memory cache is cleared and the error is
        // logged instead of crashing.
        chat_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(recyclerView.getContext()).resumeRequests();
                        } catch (Error e) {
                            Glide.get(recyclerView.getContext()).clearMemory();
                            e.printStackTrace();
                            MLog.e("Glide.get(ServiceHistoryActivity.this).clearMemory();" + "-----------------");
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //手指滑动
                        Glide.with(recyclerView.getContext()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(recyclerView.getContext()).pauseRequests();
                        break;
                }
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setRefreshHeader(new LottiePullRefreshHeader(getContext()));
        // Pull-down reloads page 1. pageNoTemp is reset after the call, but the response is
        // delivered later on the main thread, so onServiceHistory still copies 1 into pageNo.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            handleMessage(false, 1);
            pageNoTemp = 1;
        });
        // On the last page, both indicators close after 500 ms and no request is made. Otherwise,
        // with pageNo at 3, page 4 is requested; pageNo becomes 4 only on success, so after a
        // failure the next attempt asks for 4 again.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (lastPageResult != null && lastPageResult.getData() != null && lastPageResult.getData().isLastPage()) {
                refreshLayout.finishRefresh(500);
                refreshLayout.finishLoadMore(500);
            } else {
                pageNoTemp = pageNo + 1;
                handleMessage(true, pageNoTemp);
            }
        });

        refreshLayout.setRefreshFooter(new McPullRefreshHeader(getContext()));
        refreshLayout.setEnableLoadMore(true);

        // Service info and the first page of messages load at the same time.
        handleData();
        handleMessage(false, 1);
    }

    /**
     * Shows the cached service info first, then replaces it with the server copy. The local query
     * runs on the io thread and is applied on the main thread unless the server copy came first.
     */
    private void handleData() {
        //优先加载本地数据
        Observable.just(sid).observeOn(Schedulers.io()).compose(bindToLifecycle()).map(new Function<String, ServiceInfo>() {
            @Override
            public ServiceInfo apply(String s) throws Exception {
                return new ServiceDao(ServiceHistoryActivity.this).queryBySid(s);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServiceInfo>() {
            @Override
            public void accept(ServiceInfo serviceInfo) throws Exception {
                if (curSubscribeInfo == null) {
                    curSubscribeInfo = serviceInfo;
                    refreshView(serviceInfo);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
        //加载服务器数据
        ServiceBean.getInstance().getSnRestClient().getServiceById("" + sid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(new ResultTransformer<>()).map(result -> {
            if (result.getData() != null) {
                ServiceInfo serviceInfo = result.getData();
                serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                try {
                    new ServiceDao(getAppContext()).getDao().update(serviceInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SNRestObserver<Result<ServiceInfo>>() {
            @Override
            public void onFailed(Throwable e1) {
                // An McHttpException shows its message as a toast and closes the screen; any other
                // error is only logged.
                if (e1 instanceof McHttpException) {
                    ServiceToast.getInstance(ServiceHistoryActivity.this).showToast(e1.getMessage());
                    finish();
                } else {
                    MLog.e(e1);
                }
            }

            @Override
            public void onSuccess(Result<ServiceInfo> serviceInfoResult) throws Exception {
                ServiceInfo serviceInfo = serviceInfoResult.getData();
                // The server copy replaces whatever the local query had set, and it stops a later
                // local result from being applied.
                curSubscribeInfo = serviceInfo;
                refreshView(curSubscribeInfo);
            }
        });
    }

    /**
     * Starts the fetch for the given page and records whether it appends to the list or replaces
     * it.
     */
    private void handleMessage(boolean isLoadMore, int pageNo) {
        //加载云端消息
        fetchHistory(sid, pageNo);
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_history);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        chat_list = findViewById(R.id.recycle_view);
        empty_layout = findViewById(R.id.empty_layout);
        init();
        afterViews();
    }

    private void init() {
        adapter = new SNChatAdapter();
        serviceBean = ServiceBean.getInstance();
        // With no sid or an empty one, fetchHistory returns at once, so no messages are loaded.
        sid = getIntent().getStringExtra(SID_EXTRA);
    }


    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        sid = getIntent().getStringExtra(SID_EXTRA);
    }

    /**
     * Runs on the UI thread. A push whose msgList exists but is empty is filled from the English
     * list, or failing that from the Japanese list. Each message in getMsgCollection then gets a
     * new ServicePushInfo that has only the push id set. After that the adapter takes the list,
     * the empty view follows the item count, and the matching indicator is finished.
     */
    private void refreshMessage(final List<ServicePushInfo> servicePushInfos, boolean isLoadMore) {
        runOnUiThread(() -> {
            // onServiceHistory only calls this with a non-null list, so it returns early only for
            // other callers.
            if (servicePushInfos == null) {
                return;
            }
            for (ServicePushInfo push : servicePushInfos) {
                if (push != null) {
                    if (push.getMsgList() != null && push.getMsgList().isEmpty()) {
                        if (push.getEnMsgList() != null && !push.getEnMsgList().isEmpty()) {
                            push.getMsgList().addAll(push.getEnMsgList());
                        } else if (push.getJpMsgList() != null && !push.getJpMsgList().isEmpty()) {
                            push.getMsgList().addAll(push.getJpMsgList());
                        }
                    }
                    for (ServiceMessageInfo messageInfo : push.getMsgCollection()) {
                        ServicePushInfo pushInfo = new ServicePushInfo();
                        pushInfo.setPushId(push.getPushId());
                        messageInfo.setServicePush(pushInfo);
                    }
                }
            }
            adapter.addMessages(isLoadMore, servicePushInfos);
            if (adapter.getItemCount() <= 0) {
                empty_layout.setVisibility(View.VISIBLE);
            } else {
                empty_layout.setVisibility(View.GONE);
            }
            if (isLoadMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * The toolbar title is picked by the current locale string. The adapter is given the
     * curSubscribeInfo field.
     */
    private void refreshView(final ServiceInfo serviceInfo) {
        runOnUiThread(() -> {
            if (serviceInfo != null) {
                setToolbarTitle(serviceInfo.getServiceTitle(LocaleHelper.getLocale(getContext()).toString()));
                adapter.setServiceInfo(curSubscribeInfo);
            }
        });
    }

    /**
     * If the result or its data is null, the exception is logged and pageNo keeps its old value.
     * The finally block still renders the list when there is one, or finishes the right indicator
     * when there is not. A null or empty list also shows the "no more" toast.
     */
    public void onServiceHistory(Result<ServiceHistoryPage> result) {
        List<ServicePushInfo> messageInfoS = null;
        try {
            lastPageResult = result;
            messageInfoS = result.getData().getList();
            // Advanced only after the list was read, so a broken response does not move the page
            // forward.
            pageNo = pageNoTemp;
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (lastPageResult != null && messageInfoS != null) {
                refreshMessage(messageInfoS, isLoadMore);
            } else if (isLoadMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
            }
            if (messageInfoS == null || messageInfoS.isEmpty()) {
                ToastUtils.showShort(getAppContext(), R.string.no_more);
            }
        }
    }

    /**
     * Does nothing for an empty sid. The request runs on io, is tied to the activity lifecycle,
     * and is delivered on the main thread through ResultTransformer. On failure the error is
     * logged, the indicator chosen by isLoadMore is finished, and pageNo stays the same.
     */
    public void fetchHistory(String sid, int pageNum) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        serviceBean.getSnRestClient().getHistory("" + sid, pageNum, pageSize, null).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).compose(new ResultTransformer<>()).subscribe(new SNRestObserver<Result<ServiceHistoryPage>>() {
            @Override
            public void onFailed(Throwable e1) {
                MLog.e(e1);
                if (isLoadMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(Result<ServiceHistoryPage> result) throws Exception {
                onServiceHistory(result);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        return new McTipsDialogDelegate(this);
    }

    /**
     * Uses the AspectJ Factory to build the static part that describes execution of
     * afterCreateView(View). The static initializer runs it once for the class.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ServiceHistoryActivity.java", ServiceHistoryActivity.class);
        afterCreateViewTjp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "afterCreateView", "com.branoro.serviceno.ServiceHistoryActivity", "android.view.View", "view", "", "void"), 82);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Wraps the view for emoji with Emojix. The finally block hands the join point to
     * WebViewQrAspect even if wrapping throws.
     */
    @Override
    public void afterCreateView(@Nullable View view) {
        JoinPoint joinPoint = Factory.makeJP(afterCreateViewTjp, this, this, view);
        try {
            Emojix.wrapView(view);
        } finally {
            WebViewQrAspect.getInstance().onAfterCreateView(joinPoint);
        }
    }
}
