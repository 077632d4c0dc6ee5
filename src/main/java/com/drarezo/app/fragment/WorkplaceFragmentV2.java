/*
 * Shows the user's favourite cards from the local module store in a pull-to-refresh list and
 * passes page visibility and user refreshes on to WeexCard. doOnViewCreated builds the list, the
 * status bar spacer and the refresh header, then calls handlerData. handlerData reads all modules
 * on an I/O thread, keeps the favourite cards, appends a placeholder when only native cards
 * remain, and hands the list to refreshView on the main thread. Module refresh events reload at
 * once while the fragment is resumed; otherwise they set a flag that onResume acts on. Widget
 * requests from pull-to-refresh and from fetchData both go through moduleGetWidgets.
 */
package com.drarezo.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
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
import com.drarezo.app.activity.CardEditActivity;
import com.drarezo.app.adapter.WorkplaceCardAdapter;
import com.drarezo.app.card.WeexCard;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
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

public class WorkplaceFragmentV2 extends McLazyFragment {
    @BindView(R.id.card_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.cate_title)
    public View cateTitle;
    @BindView(R.id.pull_refresh_layout)
    public SmartRefreshLayout pullRefreshLayout;
    @BindView(R.id.btn_more)
    public View btnMore;

    private WorkplaceCardAdapter workplaceCardAdapter;
    public ModuleDao moduleDao;
    public ModuleBean moduleBean;
    /**
     * Set when a refresh event arrives while the fragment is not resumed; onResume then reloads
     * once, and handlerData clears the flag.
     */
    private boolean mShouldDoRefreshData = false;
    /**
     * Set by a pull-to-refresh so that the next refreshView reports a user refresh to WeexCard and
     * then resets the flag.
     */
    private boolean hasRefreshByUser = false;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.p_app_workplace_home_v2, container, false);
        // ButterKnife fills the @BindView fields from root before doOnViewCreated uses them.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // From API 19 a status bar spacer is inserted as the first child of the title's parent.
        // API 21 and 22 get a grey spacer; API 19, 20 and 23 or later get a white one.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.rgb(189, 189, 189)), 0);
            } else {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.WHITE), 0);
            }
        }
        cateTitle.setVisibility(View.VISIBLE);
        moduleBean = ModuleBean.getInstance(getContext());
        moduleDao = ModuleDao.getInstance(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter takes its context, fragment and list from this fragment. Because of the
        // cast, the fragment must be hosted in an McBaseActivity, or getContext throws
        // ClassCastException.
        workplaceCardAdapter = new WorkplaceCardAdapter() {
            @Override
            public McBaseActivity getContext() {
                return (McBaseActivity) WorkplaceFragmentV2.this.getContext();
            }

            @Override
            public Fragment getFragment() {
                return WorkplaceFragmentV2.this;
            }

            @Override
            public RecyclerView getRecyclerView() {
                return WorkplaceFragmentV2.this.mRecyclerView;
            }
        };
        mRecyclerView.setAdapter(workplaceCardAdapter);
        // Adds a 12dp gap between cards.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(getContext(), 12.0F), RecyclerView.VERTICAL));
        pullRefreshLayout.setEnableOverScrollBounce(false);
        pullRefreshLayout.setEnableOverScrollDrag(false);
        pullRefreshLayout.setRefreshHeader(new McPullRefreshHeader(getContext()));
        // The header stops only when refreshView calls finishRefresh, which happens after a reload
        // through handlerData.
        pullRefreshLayout.setOnRefreshListener(refreshLayout -> {
            moduleGetWidgets(moduleBean);
            hasRefreshByUser = true;
        });
        btnMore.setOnClickListener(v -> startActivity(new Intent(getActivity(), CardEditActivity.class)));
        handlerData();
    }

    @Override
    public void fetchData() {
        // moduleBean stays null until doOnViewCreated has run, so a fetch before that does
        // nothing.
        if (moduleBean != null) {
            // The request waits until the calling thread's message queue is idle; returning false
            // removes the handler, so it runs only once.
            Looper.myQueue().addIdleHandler(() -> {
                moduleGetWidgets(moduleBean);
                return false;
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        // Reloads now while resumed; otherwise the reload waits for onResume, so a page that is
        // not resumed does no work.
        if (isResumed()) {
            handlerData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShouldDoRefreshData) {
            handlerData();
        }
        // Visibility is reported only when the user visible hint also marks this page as visible;
        // onStop does the same check.
        if (getUserVisibleHint()) {
            WeexCard.notifyCardPageVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint()) {
            WeexCard.notifyCardPageVisible(false);
        }
    }

    /**
     * Clears the deferred flag first, so a pending event is covered by this reload. The modules
     * are filtered down to favourite cards. For example, two native favourite cards give those two
     * plus the placeholder, one non-native card leaves the list unchanged, and no favourite cards
     * give only the placeholder. The work runs on I/O, the result is delivered on main and bound
     * to the lifecycle, and errors are only logged.
     */
    private void handlerData() {
        mShouldDoRefreshData = false;
        Flowable.fromCallable(() -> moduleDao.queryAll())
                .map((modules) -> {
                    List<ModuleInfo> cardModules = new ArrayList<>();
                    for (ModuleInfo moduleInfo : modules) {
                        if (moduleInfo.isFavCard()) {
                            cardModules.add(moduleInfo);
                        }
                    }
                    return cardModules;
                }).map((modules) -> {
            boolean hasOtherCard = false;
            for (ModuleInfo moduleInfo : modules) {
                if (!MamSdk.isNativeCard(moduleInfo.getIdentifier())) {
                    hasOtherCard = true;
                    break;
                }
            }
            // only native cards: append the empty placeholder card
            if (!hasOtherCard) {
                ModuleInfo moduleInfo = new ModuleInfo();
                moduleInfo.setIdentifier("com.drarezo.native.empty");
                moduleInfo.setShowCard(true);
                moduleInfo.setCardStatus(1);
                moduleInfo.setCardSeq(-100);
                modules.add(moduleInfo);
            }
            return modules;
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> refreshView(list), (throwable) -> MLog.e(throwable));
    }

    @McAspect
    private void moduleGetWidgets(ModuleBean moduleBean) {
        moduleBean.getWidgetsWithCardInfo();
    }

    private void refreshView(List<ModuleInfo> moduleInfoList) {
        // finishRefresh runs on every reload, not only after a pull, so the header stops in either
        // case.
        pullRefreshLayout.finishRefresh();
        workplaceCardAdapter.setData(moduleInfoList);
        if (hasRefreshByUser) {
            WeexCard.notifyRefreshByUser();
            hasRefreshByUser = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible also asks MucSdk to update its token, and visibility is reported to
        // WeexCard in both directions.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MucSdk.getInstance().updateIdmToken();
        }
        WeexCard.notifyCardPageVisible(isVisibleToUser);
    }
}
