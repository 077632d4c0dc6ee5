/*
 * Shows the detail page of one service account, chosen by the sid extra, and lets the user follow
 * or unfollow it, clear its messages, open its history or chat, and pick how its messages are
 * received. The page fills in three stages: a ServiceInfo passed in the intent, then the locally
 * stored row, then the server's copy. Each stage overwrites curSubscribeInfo and isSubscribe and
 * calls refreshView. Follow and unfollow go through ServiceBean, and ServiceSubscribeChangeEvent
 * makes the page reload, open the chat or close. Receive-mode choices are posted as
 * ServiceRecModeChangeRequestEvent, and the label is redrawn when a ServiceRecModeChangeEvent
 * arrives.
 */
package com.branoro.serviceno;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.bean.ServiceToast;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.event.ServiceRecModeChangeEvent;
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;

import transformer.ResultTransformer;
import webview.scan.WebViewQrAspect;

import com.bumptech.glide.load.MultiTransformation;

import io.reactivex.Observable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceDetailActivity extends SnBaseActivity {
    /**
     * Shared ServiceBean singleton, taken in init; the follow, unfollow and clear-messages actions
     * go through it.
     */
    private ServiceBean serviceBean;
    /**
     * Optional info from the intent, shown before any load so the page is not empty while the
     * database and server are read.
     */
    private ServiceInfo serviceNo;
    /**
     * Required key for every load and action; afterViews closes the page when it is missing.
     */
    private String sid;

    public static final String SERVICE_NO_EXTRA = "serviceNo";
    public static final String SID_EXTRA = "sid";
    /**
     * Defaults to true, so the subscribe button is hidden only when a caller passes false
     * explicitly.
     */
    public static final String ENABLE_SUBSCRIPT = "enableSubscript";
    /**
     * Only the presence of this extra is checked, never its value.
     */
    public static final String FROM_SCAN = "from_scan";

    public Button subscribeBtn;

    public ImageView iconIv;
    public TextView nameTv;
    public TextView summaryTv;
    /**
     * 当前公众号的信息
     */
    public ServiceInfo curSubscribeInfo;
    public TextView tvRecMode;


    /**
     * Appended to the account title to form the clear-messages confirmation title.
     */
    public String serviceClear;
    public String messageUnsubscribe;

    /**
     * False until the stored row or the server copy reports the account as followed; it decides
     * the button text, the option row and the menu labels.
     */
    public boolean isSubscribe;
    private boolean fromScan = false;
    public View llOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before init, because init attaches listeners to them, and init must
        // run before afterViews, because it reads sid from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        iconIv = findViewById(R.id.icon_iv);
        nameTv = findViewById(R.id.name_tv);
        summaryTv = findViewById(R.id.summary_tv);
        subscribeBtn = findViewById(R.id.subscribe_btn);
        tvRecMode = findViewById(R.id.tv_rec_mode);
        llOption = findViewById(R.id.ll_option);
        serviceClear = getString(R.string.service_clear);
        messageUnsubscribe = getString(R.string.sn_unsubscribe);
        init();
        afterViews();
    }

    private void init() {
        serviceBean = ServiceBean.getInstance();
        injectExtras();
        subscribeBtn.setOnClickListener((v) -> {
            clickSubscribe();
        });
        // refreshView sets this visibility again on each redraw; it is set here as well so the
        // button follows the extra before any data has loaded.
        subscribeBtn.setVisibility(getIntent().getBooleanExtra(ENABLE_SUBSCRIPT, true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.history_lyout).setOnClickListener((v) -> {
            clickHistoryMsg();
        });
        findViewById(R.id.rec_mode).setOnClickListener(v -> {
            selectRecMode();
        });
    }

    private void injectExtras() {
        sid = getIntent().getStringExtra(SID_EXTRA);
        this.serviceNo = getIntent().getParcelableExtra(SERVICE_NO_EXTRA);
        fromScan = getIntent().hasExtra(FROM_SCAN);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.service_detail;
    }

    private void afterViews() {
        disableToolbarElevation();
        // Without a sid nothing can be loaded, so the page closes before any query is started.
        if (sid == null) {
            finish();
            return;
        }
        // The order matters: the passed-in info is shown first, the loads that replace it start
        // next, and the receive-mode label is read last.
        refreshFirst();
        handleData();
        refreshRecMode();
    }

    private void refreshFirst() {
        if (serviceNo != null) {
            this.curSubscribeInfo = serviceNo;
            // Passed-in info is always shown as not followed until the stored row says otherwise.
            this.isSubscribe = false;
            refreshView();
        }

    }

    public void clickSubscribe() {
        // Taps do nothing until some info is present; after that the button either starts a follow
        // or, when already followed, opens the chat and closes this page.
        if (curSubscribeInfo != null) {
            if (!isSubscribe) {
                handleAdd();
            } else {
                toServiceChat();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.service_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            clickMore();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clickMore() {
        // Two entries: index 0 clears messages after confirmation, and index 1 toggles following,
        // with a label that follows isSubscribe when the sheet is built.
        McActionSheet.ListAdapter<String> listAdapter = new McActionSheet.ListAdapter<>(new String[]{
                getString(R.string.service_clear),
                getString(isSubscribe ? R.string.sn_unsubscribe : R.string.sn_subscribe)
        });
        listAdapter.setOnItemClickListener((McActionSheet mcActionSheet, McActionSheet.ItemHolder holder, String item) -> {
            final int position = holder.getAdapterPosition();
            switch (position) {
                case 0:
                    if (curSubscribeInfo != null) {
                        DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
                            // Runs only after the user confirms, and acts on whichever info is
                            // current when the dialog's button is pressed.
                            serviceBean.clearMessage(curSubscribeInfo);
                            ToastUtils.showShort(this, R.string.sn_clear_content_success);
                        };
                        new AlertDialog.Builder(this).setTitle(curSubscribeInfo.getTitle() + serviceClear)//提示框标题
                                .setPositiveButton(R.string.ok, clickListener)
                                .setNegativeButton(R.string.cancel, null).show();
                    }
                    break;
                case 1:
                    // Despite its name, this also starts a follow when the account is not
                    // followed.
                    clickCancelSubscribe();
                    break;
            }
        });
        new McActionSheet.Builder().setAdapter(listAdapter).build().show(getSupportFragmentManager());
    }

    private void handleAdd() {
        serviceBean.addSubscribe(curSubscribeInfo);
    }


    private void handleData() {


        // Two loads run for the same sid, one after the other. The local database row decides the
        // first subscribed state, then the server copy replaces the displayed info. Local failures
        // are swallowed, and the page keeps whatever refreshFirst showed.
        Observable.just(sid)
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .map(s -> {
                    // Runs on the io scheduler, so the database read and the writes to
                    // curSubscribeInfo and isSubscribe happen off the main thread; refreshView
                    // runs later on the main thread.
                    ServiceDao serviceNoDao = new ServiceDao(ServiceDetailActivity.this);
                    ServiceInfo serviceNo = serviceNoDao.queryBySid(sid);
                    if (serviceNo != null) {
                        this.curSubscribeInfo = serviceNo;
                    }
                    // With no stored row this sets isSubscribe to false, while curSubscribeInfo
                    // keeps the passed-in info.
                    this.isSubscribe = isSubscribed(serviceNo);
                    return serviceNo;
                })
                .doOnTerminate(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    refreshView();
                    loadFromServer();
                }, e -> loadFromServer());
    }

    /** The server's copy, asked for once the stored row is read, so that it is the one that stays. */
    private void loadFromServer() {
        ServiceBean.getInstance().getSnRestClient().getServiceById(sid)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(new ResultTransformer<>())
                .doOnTerminate(this::hideTipsDialog)
                .map((reuslt) -> {
                    if (reuslt.getData() != null) {
                        ServiceInfo serviceNo = reuslt.getData();
                        // The letter is the title in toneless pinyin with no separator,
                        // upper-cased; for example the title 服务 becomes "fuwu" and then "FUWU".
                        serviceNo.setLetter(PinyinHelper.convertToPinyinString(serviceNo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                        try {
                            // A failed database write is only logged; the server data still
                            // reaches the screen and still sets isSubscribe.
                            new ServiceDao(getAppContext()).getDao().update(serviceNo);
                        } catch (SQLException e) {
                            MLog.e(e);
                        }
                        isSubscribe = isSubscribed(serviceNo);
                    }
                    return reuslt;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        // Only HTTP errors close the page, after showing their message; other
                        // failures are logged and the page keeps what is already shown.
                        if (e instanceof McHttpException) {
                            ServiceToast.getInstance(ServiceDetailActivity.this).showToast(e.getMessage());
                            ServiceDetailActivity.this.finish();
                        } else {
                            MLog.e(e);
                        }
                    }

                    @Override
                    public void onSuccess(Result<ServiceInfo> serviceNoResult) {
                        // If the result carries no data, this sets the info to null and
                        // refreshView then hides the subscribe button.
                        ServiceDetailActivity.this.curSubscribeInfo = serviceNoResult.getData();
                        refreshView();
                    }
                });
    }

    /**
     * 刷新详情数据
     */
    private void refreshView() {
        if (curSubscribeInfo != null) {
            // The uid is set on the info again at each redraw, whichever load supplied it.
            curSubscribeInfo.setUid(getLastUid());
            // Title and subtitle are picked by the string form of the current locale, such as
            // "en_US".
            nameTv.setText(curSubscribeInfo.getServiceTitle(LocaleHelper.getLocale(getContext()).toString()));
            summaryTv.setLinkTextColor(Color.parseColor("#3DA5FE"));
            summaryTv.setText(curSubscribeInfo.getServiceSubTitle(LocaleHelper.getLocale(getContext()).toString()));
            subscribeBtn.setText(getString(isSubscribe ? R.string.service_entry : R.string.sn_subscribe));
            llOption.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
            // Rebuilds the options menu after isSubscribe may have changed.
            supportInvalidateOptionsMenu();

            subscribeBtn.setVisibility(getIntent().getBooleanExtra(ENABLE_SUBSCRIPT, true) ? View.VISIBLE : View.GONE);
            Glide.with(this)
                    .load(curSubscribeInfo.getIcon())
                    .apply(new RequestOptions().placeholder(new ColorDrawable(Color.GRAY)).transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius)))))
                    .into(iconIv);
            // A disabled account keeps the button disabled; the deleted text is set after the
            // blocked text, so it wins when both flags are 1.
            if (curSubscribeInfo.isD()) {
                subscribeBtn.setEnabled(false);
                if (curSubscribeInfo.getIsBlock() == 1) {
                    subscribeBtn.setText(R.string.service_is_disable);
                }
                if (curSubscribeInfo.getIsDeleted() == 1) {
                    subscribeBtn.setText(R.string.service_is_delete);
                }
            }

            // When the page was opened from a scan and the account is already followed, the detail
            // page is skipped for the chat.
            if (isSubscribe & fromScan) {
                Intent intent = new Intent(this, ServiceChatActivity.class);
                intent.putExtra(SID_EXTRA, curSubscribeInfo.getSid());
                startActivity(intent);
                finish();
            }
        } else {
            // Only the button is hidden; the other views keep whatever they showed before.
            subscribeBtn.setVisibility(View.GONE);
        }

    }


    /**
     * 是否已关注
     */
    @McAspect
    public boolean isSubscribed(ServiceInfo serviceInfo) {
        // The info says whether the user follows the account; a stored row alone doesn't.
        return serviceInfo != null && serviceInfo.isHasSubed();
    }


    /**
     * 点击了取消关注
     */
    @McAspect
    private void clickCancelSubscribe() {
        if (curSubscribeInfo != null) {
            // Unfollowing asks for confirmation first, while following happens at once.
            if (isSubscribe) {
                DialogInterface.OnClickListener clickListener = (dialogInterface, i) -> {
                    serviceBean.delSubscribe(curSubscribeInfo);
                };
                new AlertDialog.Builder(this).setTitle(R.string.sn_cancel_unfollow_msg)//提示框标题
                        .setPositiveButton(R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, null).show();

            } else {
                handleAdd();
            }
        }
    }


    public void clickHistoryMsg() {
        // sid is non-null here once afterViews has let the page stay open.
        if (sid != null) {
            Intent intent = new Intent(this, ServiceHistoryActivity.class);
            intent.putExtra(SID_EXTRA, sid);
            startActivity(intent);
        }
    }

    /**
     * 转至服务号对话页面
     */
    public void toServiceChat() {
        Intent intent = new Intent(this, ServiceChatActivity.class);
        // curSubscribeInfo is expected to be non-null; clickSubscribe, the only caller shown,
        // checks this first.
        intent.putExtra(SID_EXTRA, curSubscribeInfo.getSid());
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        // Delivered on the main thread: REFRESH repeats both loads, ADD opens the chat with a
        // welcome flag and closes this page, and DELETE closes it.
        ServiceSubscribeChangeEvent.Action action = event.getAction();
        switch (action) {
            case REFRESH:
                handleData();
                break;
            case ADD:
                Intent intent = new Intent(this, ServiceChatActivity.class);
                // Reads the sid from the current info, so the info must be loaded before an ADD
                // event arrives.
                intent.putExtra(SID_EXTRA, curSubscribeInfo.getSid());
                intent.putExtra("need_welcome", true);
                startActivity(intent);
                finish();
                break;
            case DELETE:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static description of the afterCreateView execution, built once when the class loads and
     * used to make a join point on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ServiceDetailActivity.java", ServiceDetailActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterCreateView",
                "com.branoro.serviceno.ServiceDetailActivity", "android.view.View", "view", "", "void"), 421);
    }

    @Override
    public void afterCreateView(@Nullable View view) {
        // The join point records this activity as caller and target and the view as its single
        // argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        try {
            Emojix.wrapView(view);
        } finally {
            // In the finally block, so the aspect is notified even when wrapping the view throws.
            WebViewQrAspect.aspectOf().onAfterCreateView(joinPoint);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads sid, the passed-in info and the scan flag so later actions use the new intent;
        // the page is not reloaded here.
        injectExtras();
    }

    private void refreshRecMode() {
        // Without loaded info the flag passed to the config lookup is 0.
        int clientFlag = curSubscribeInfo == null ? 0 : curSubscribeInfo.getClientFlag();
        int serviceRecMode = SnConfig.getServiceRecMode2(sid, clientFlag);
        // 0：普通模式，2：小助手模式
        switch (serviceRecMode) {
            // Any mode other than 0 or 2 leaves the label unchanged.
            case 0:
                tvRecMode.setText(R.string.sn_rec_mode_normal);
                break;
            case 2:
                tvRecMode.setText(R.string.sn_rec_mode_aid);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceRecModeChangeEvent event) {
        refreshRecMode();
    }

    public void selectRecMode() {
        // Index 0 requests mode 0 and any other index requests mode 2.
        McActionSheet.ListAdapter<String> listAdapter = new McActionSheet.ListAdapter<>(getResources().getStringArray(R.array.sn_rec_mode));
        listAdapter.setOnItemClickListener((mcActionSheet, holder, item) -> {
            int index = holder.getAdapterPosition();
            Runnable runnable = () -> {
                if (index == 0) {
                    EventBus.getDefault().post(new ServiceRecModeChangeRequestEvent(sid, 0));
                } else {
                    EventBus.getDefault().post(new ServiceRecModeChangeRequestEvent(sid, 2));
                }
            };
            if (enableAssistantReport()) {
                // The reported client type is 0 for index 1 and 1 for any other index; for example
                // picking index 1 reports 0 and then requests mode 2.
                assistantReport(sid, index == 1 ? 0 : 1, runnable);
            } else {
                runnable.run();
            }
            // The sheet closes immediately, before any report finishes.
            mcActionSheet.dismiss();
        });
        new McActionSheet.Builder().setAdapter(listAdapter).build().show(getSupportFragmentManager());
    }

    private void assistantReport(String sid, int clientType, Runnable runnable) {
        // The mode request runs only on success; a failure is logged and the mode stays as it was,
        // and the loading dialog is hidden either way.
        ServiceBean.getInstance().getSnRestClient()
                .assistantReport(sid, clientType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    showLoading();
                }).compose(bindToLifecycle())
                .subscribe(new McObserver<Result>(getApplicationContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        ServiceDetailActivity.this.hideTipsDialog();
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(Result result) throws Exception {
                        runnable.run();
                    }
                });
    }

    /**
     * 开关客户端小助手上报，true开启上报
     */
    @SuppressWarnings("ConstantConditions")
    @McAspect
    private boolean enableAssistantReport() {
        // Always false, so selectRecMode posts the mode request directly, with no report.
        return false;
    }

    /**
     * Static helper that calls isSubscribed on the given activity; the join point is not used.
     */
    static boolean isSubscribed_aroundBody2(ServiceDetailActivity activity, ServiceInfo serviceInfo, JoinPoint joinPoint) {
        return activity.isSubscribed(serviceInfo);
    }

    /**
     * Static helper that calls enableAssistantReport on the given activity; the join point is not
     * used.
     */
    static boolean enableAssistantReport_aroundBody0(ServiceDetailActivity activity, JoinPoint joinPoint) {
        return activity.enableAssistantReport();
    }
}
