/*
 * Shows the workplace card list. On view creation it reads the stored modules on an IO thread,
 * filters them and hands the result to a card adapter inside a pull-to-refresh layout. A remote
 * widget fetch goes through moduleGetWidgets, started either by the lazy fetchData hook or by the
 * user's pull gesture. The list itself is rebuilt by handlerData, which runs at view creation and
 * again on each module refresh event; an event that arrives while the fragment is not resumed sets
 * a flag, so the rebuild waits for the next onResume. Page visibility and user-started refreshes
 * are reported to WeexCard.
 */
package com.drarezo.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.activity.CardEditActivityV3;
import com.drarezo.app.adapter.WorkplaceCardAdapterV3;
import com.drarezo.app.card.WeexCard;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.activity.McBaseActivity;
import com.branoro.fragment.McLazyFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.widget.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkplaceFragmentV3  extends McLazyFragment{

    @BindView(R.id.pull_refresh_layout)
    public SmartRefreshLayout pullRefreshLayout;
    @BindView(R.id.card_list)
    public RecyclerView mRecyclerView;
    public ModuleBean moduleBean;
    public ModuleDao moduleDao;
    @BindView(R.id.cate_title)
    public View cateTitle;
    @BindView(R.id.btn_more)
    public View btnMore;
    private WorkplaceCardAdapterV3 workplaceCardAdapter;
    /**
     * Set when a module refresh event arrives while the fragment is not resumed; onResume checks
     * it and handlerData clears it.
     */
    private boolean mShouldDoRefreshData=false;
    /**
     * Marks that the current refresh came from the pull gesture, so the next refreshView reports
     * it to WeexCard once and then clears it.
     */
    private boolean hasRefreshByUser=false;
    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.p_app_workplace_home_v2,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // Adds a status bar filler view as the first child of the title's parent. On API 21 and 22
        // its colour is fixed to light gray, on API 19, 20 and 23 and above it is white, and below
        // 19 no filler is added.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 21) {//5.0-5.1,这里写死状态栏背景为浅灰色
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.rgb(189, 189, 189)), 0);
            } else {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.WHITE), 0);
            }
        }
        cateTitle.setVisibility(View.VISIBLE);
        moduleBean = ModuleBean.getInstance(getContext());
        moduleDao = ModuleDao.getInstance(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter asks back for its host activity, fragment and list; getContext casts the
        // fragment's context, so the host must be a McBaseActivity or the cast throws.
        workplaceCardAdapter = new WorkplaceCardAdapterV3() {
            @Override
            public McBaseActivity getContext() {
                return (McBaseActivity) WorkplaceFragmentV3.this.getContext();
            }

            @Override
            public Fragment getFragment() {
                return WorkplaceFragmentV3.this;
            }

            @Override
            public RecyclerView getRecyclerView() {
                return WorkplaceFragmentV3.this.mRecyclerView;
            }
        };
        mRecyclerView.setAdapter(workplaceCardAdapter);
        // Leaves a 12 dp gap between cards, converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(getContext(), 12.0F), RecyclerView.VERTICAL));
        pullRefreshLayout.setEnableOverScrollBounce(false);
        pullRefreshLayout.setEnableOverScrollDrag(false);
        pullRefreshLayout.setRefreshHeader(new McPullRefreshHeader(getContext()));
        // The gesture only starts the widget fetch; the header keeps spinning until refreshView
        // calls finishRefresh, which happens only after handlerData delivers a list.
        pullRefreshLayout.setOnRefreshListener(refreshLayout -> {
            moduleGetWidgets(moduleBean);
            hasRefreshByUser=true;
        });
        btnMore.setOnClickListener(v -> startActivity(new Intent(getActivity(), CardEditActivityV3.class)));
        handlerData();
    }

    @Override
    public void fetchData() {
        // moduleBean is only set in doOnViewCreated, so a fetch requested before the view exists
        // does nothing.
        if (moduleBean!=null){
            // Defers the fetch until the current thread's message queue is idle; returning false
            // removes the handler after this single run.
            Looper.myQueue().addIdleHandler(() -> {
                moduleGetWidgets(moduleBean);
                return false;
            });
        }
    }

    private void handlerData() {
        // Cleared first so that a reload postponed by onEvent is consumed by this run.
        mShouldDoRefreshData=false;
        // The database reads and both filtering steps run on the IO scheduler. The result reaches
        // refreshView on the main thread, errors are logged through MLog.e, and the chain is
        // composed with the fragment's bindToLifecycle().
        Flowable.fromCallable(() -> moduleDao.queryAll())
                .map(moduleInfos -> {
                    List<ModuleInfo> fixedList = new ArrayList<>();
                    for (ModuleInfo moduleInfo : moduleInfos) {
                        // Only cards allowed on the card panel are kept. A widget-category card is
                        // kept only if its category name has at least one module, so empty
                        // categories are hidden.
                        if (moduleInfo.isFavCard()) {//是否支持在卡片面板里面添加
                            //这里是多维空间卡片且支持多维空间卡片目录样式处理
                            if (moduleInfo.getIdentifier().startsWith("com.drarezo.native.widgetcategory_")) {
                                List<ModuleInfo> moduleInfoList = moduleDao.queryForCategoryName(moduleInfo.getName());
                                if (moduleInfoList != null && moduleInfoList.size() > 0) {
                                    fixedList.add(moduleInfo);
                                }
                            } else {
                                fixedList.add(moduleInfo);
                            }
                        }
                    }
                    return fixedList;
                }).map(moduleInfos -> {
                    // If every kept card is native, a placeholder card is appended. For example, a
                    // list holding only the ad and app cards gets a third "empty" entry with show
                    // flag true, status 1 and sequence -100.
                    boolean hasThirdWeex = false;
                    for (ModuleInfo moduleInfo : moduleInfos) {
                        if (!isNativeCard(moduleInfo.getIdentifier())) {
                            hasThirdWeex = true;
                            break;
                        }
                    }
                    if (!hasThirdWeex) {
                        ModuleInfo moduleInfo = new ModuleInfo();
                        moduleInfo.setIdentifier("com.drarezo.native.empty");
                        moduleInfo.setShowCard(true);
                        moduleInfo.setCardStatus(1);
                        moduleInfo.setCardSeq(-100);
                        moduleInfos.add(moduleInfo);
                    }
                    return moduleInfos;
                }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshView, MLog::e);
    }


    /**
     * 是否是终端处理的原生卡片
     */
    public static boolean isNativeCard(String identifier){
        // Recognises the cards the app renders itself: the two fixed identifiers plus any
        // identifier with the widget-category prefix. The identifier must not be null when it
        // reaches the prefix check.
        if (TextUtils.equals(identifier,"com.drarezo.native.ad")){//广告卡片
            return true;
        }
        if (TextUtils.equals(identifier,"com.drarezo.native.app")){//超级应用卡片
            return true;
        }
        if (identifier.startsWith("com.drarezo.native.widgetcategory_")){//多维空间卡片
            return true;
        }
        return false;
    }


    /**
     * Single entry point for the widget fetch, used by both fetchData and the pull gesture, so the
     * annotation applies to both paths.
     */
    @McAspect
    private void moduleGetWidgets(ModuleBean moduleBean) {
        moduleBean.getWidgets();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        // Runs on the main thread. A fragment that is not resumed only records the request, so it
        // reloads once in onResume.
        if (isResumed()){
            handlerData();
        }else {
            mShouldDoRefreshData=true;
        }
    }

    private void refreshView(List<ModuleInfo> fixedList) {
        // Stops the refresh header before the new list goes in; the user-refresh notice is sent at
        // most once per pull.
        pullRefreshLayout.finishRefresh();
        workplaceCardAdapter.setData(fixedList);
        if (hasRefreshByUser){
            WeexCard.notifyRefreshByUser();
            hasRefreshByUser=false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Performs a reload postponed by onEvent.
        if (mShouldDoRefreshData){
            handlerData();
        }
        // Reports visibility only when the fragment is the one the user is meant to see, matching
        // the check in onStop.
        if (getUserVisibleHint()){
            WeexCard.notifyCardPageVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the page as hidden on stop only when it was reported visible through the visible
        // hint.
        if (getUserVisibleHint()){
            WeexCard.notifyCardPageVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The token update runs only when the page becomes visible and the fIdmToken build flag is
        // on; visibility is reported either way.
        if (isVisibleToUser && BuildConfigHelper.Companion.fIdmToken()) {
            MucSdk.getInstance().updateIdmToken();
        }
        WeexCard.notifyCardPageVisible(isVisibleToUser);
    }
}
