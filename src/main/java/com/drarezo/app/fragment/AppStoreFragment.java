/*
 * Shows a list of modules read from the local module store, with an empty view when there are
 * none, and handles clicks on each row. onViewCreated wires up the adapter, the list and the swipe
 * refresh, then calls handleData. handleData queries the store on an I/O thread and passes the
 * result to refreshView on the main thread. The EventBus handlers reload the list the same way
 * when modules are refreshed, deleted, fail to refresh or are interrupted during download, and
 * pass progress events straight to the adapter. Row clicks go through onItemClick to openModule,
 * which adds the module to favourites, updates it or opens it, depending on its state.
 */
package com.drarezo.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.activity.ModuleDetailActivity;
import com.drarezo.app.adapter.AppListAdapter;
import com.drarezo.log.MLog;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.McBaseFragment;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppStoreFragment extends McBaseFragment implements AppListAdapter.OnItemClickListener {
    /**
     * Type value that keeps the list flush with the top; any other value gets 5dp of top padding
     * in onViewCreated.
     */
    public static final int TYPE_CATEGORY = 1;
    /**
     * Bundle key under which newInstance stores the type that onViewCreated reads back.
     */
    public static final String TYPE_ARG = "type";
    @BindView(R.id.empty_layout)
    public View emptyLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.pull_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    private AppListAdapter mAdapter;
    /**
     * Shared module model, obtained in onViewCreated and used for the refresh, favourite, update
     * and state repair calls.
     */
    private ModuleBean moduleBean;

    private ModuleDao moduleDao;

    /**
     * Arguments should come from here, because onViewCreated reads them without a null check.
     */
    public static AppStoreFragment newInstance(int type) {
        AppStoreFragment fragment = new AppStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_ARG, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_store, container, false);
        // ButterKnife fills the @BindView fields from root here, so they are usable from
        // onViewCreated onward.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A missing key reads as 0, which counts as a non-category type.
        int type = getArguments().getInt(TYPE_ARG);
        moduleDao = ModuleDao.getInstance(view.getContext());
        moduleBean = ModuleBean.getInstance(view.getContext());
        mAdapter = new AppListAdapter();
        mAdapter.setOnItemClickListener(this);
        if (type != TYPE_CATEGORY) {
            mRecyclerView.setPadding(0, SizeUtils.dp2px(view.getContext(), 5.0F), 0, 0);
        }
        mRecyclerView.setLayoutManager(new StickyHeadersLinearLayoutManager<>(view.getContext()));
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // With change animations off, frequent item change notifications such as download progress
        // redraw rows in place instead of cross-fading them.
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        // The spinner is stopped only in refreshView, so it keeps spinning until one of the event
        // handlers below triggers handleData.
        mRefreshLayout.setOnRefreshListener(() -> {
            moduleBean.getWidgetsWithCardInfo();
        });
        // Initial load; every later load comes from the event handlers.
        handleData();
    }

    /**
     * EventBus delivers these on the main thread, so handleData and the adapter are only touched
     * from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.ModuleDeleteEvent event) {
        handleData();
    }

    /**
     * A busy module only gets a toast. A module that is not a favourite is added to favourites
     * once the Wi-Fi check or the dialog allows it. A favourite in any state other than 3 is
     * updated, and one in state 3 is opened through ModuleUIHelper.
     */
    private void openModule(ModuleInfo moduleInfo) {
        if (moduleInfo.isBusy()) {
            ToastUtils.showShort(getAppContext(), R.string.app_installing);
            return;
        }
        if (!moduleInfo.isFavorite()) {
            showUpdateTipsDialog((dialog, which) -> {
                moduleBean.addFavorite(moduleInfo);
            });
        } else {
            if (moduleInfo.getState() != 3) {
                moduleBean.update(moduleInfo);
            } else {
                ModuleUIHelper.handleModuleClick(requireActivity(), moduleInfo);
            }
        }
    }

    /**
     * A click on the row's button opens the module. A click on the name opens its H5 guide page
     * when that URL is non-empty. Every other click, including a name click without a URL, opens
     * the detail screen.
     */
    @Override
    public void onItemClick(View view, ModuleInfo moduleInfo) {
        int id = view.getId();
        if (id == R.id.button) {
            openModule(moduleInfo);
        } else if (id == R.id.app_name && !TextUtils.isEmpty(moduleInfo.getH5GuideUrl())) {
            WebHelper.intent(mActivity)
                    .from(From.WEB)
                    .url(moduleInfo.getH5GuideUrl())
                    .userAgent(UserAgentType.AppStore)
                    .start();
        } else {
            ModuleDetailActivity.start(getContext(), moduleInfo);
        }
    }

    /**
     * On Wi-Fi the listener runs at once with a null dialog and which set to 0, so listeners
     * passed here must not rely on either argument. Otherwise a confirmation dialog is shown; its
     * cancel button has no listener and only dismisses, and only the positive button runs the
     * listener.
     */
    private void showUpdateTipsDialog(@NonNull DialogInterface.OnClickListener listener) {
        if (NetworkUtils.isWifiConnected(getContext())) {
            listener.onClick(null, 0);
        } else {
            McDialogFragment.newInstance(new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_alert_title)
                    .setMessage(R.string.no_wifi_download_tips)
                    .setNegativeButton(us.zoom.core.R.string.cancel, null)
                    .setPositiveButton(R.string.download, listener).create())
                    .show(getFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent progressEvent) {
        // Progress updates reach the rows through the adapter without a reload from the store.
        mAdapter.notifyItemProgress(progressEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption interruption) {
        // Passing true makes the reload run fixState before the query, on the same I/O thread.
        handleData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        handleData();
    }

    public void handleData() {
        handleData(false);
    }

    /**
     * Emits a single list and completes. The work runs on the I/O scheduler and the result arrives
     * on the main thread. bindToLifecycle disposes the stream when the fragment's lifecycle ends,
     * so refreshView is not reached after that. Errors from fixState or the query are only logged.
     */
    public void handleData(boolean isFix) {
        Observable.create((ObservableOnSubscribe<List<ModuleInfo>>) emitter -> {
            if (isFix)
                moduleBean.fixState();
            List<ModuleInfo> moduleInfoList = moduleDao.queryForEffective();
            emitter.onNext(moduleInfoList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((list) -> {
                    refreshView(list);
                }, (throwable) -> {
                    MLog.e(throwable);
                });
    }

    private void refreshView(List<ModuleInfo> moduleInfoList) {
        // Returns without touching any view when the layout is not bound.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        // A null or empty list shows the empty layout and hides the list; the adapter keeps its
        // previous rows, but they are not visible.
        if (moduleInfoList != null && !moduleInfoList.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setModules(moduleInfoList);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }
}
