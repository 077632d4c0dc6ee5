/*
 * Shows one service account's chat from the service database. Stored pushes are read in pages of
 * PAGE_SIZE, newest first, and reversed so the oldest is on top. The field loaded counts the
 * pushes on screen; it is the offset of the next older page. Each text sent and each push arriving
 * through ServiceRecPushEvent adds one to it, which keeps pages from overlapping. Menus appear at
 * once from the local menu store and are replaced by the server's menus once these arrive.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drarezo.base.BaseActivity;
import com.drarezo.log.MLog;
import com.drarezo.util.LocaleHelper;
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader;
import com.branoro.serviceno.adapter.SNChatAdapter;
import com.branoro.serviceno.adapter.ServiceSubMenuAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceMenuDao;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.databinding.ActivityServiceChatBinding;
import com.branoro.serviceno.databinding.ViewServiceMenuListItemBinding;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat of one service account ("sid"): its stored pushes, oldest at the top (a pull loads
 * older ones), its menus under the list, and a text field whose texts are sent to the account.
 */
public class ServiceChatActivity extends BaseActivity {
    /**
     * Rows read per page, on the first load and on each pull.
     */
    public static final int PAGE_SIZE = 20;

    public ActivityServiceChatBinding binding;
    public SNChatAdapter adapter;
    private String sid;
    /**
     * For example, after a first page of 20 rows and two texts sent, loaded is 22, so the next
     * pull asks the store for rows from offset 22.
     */
    private int loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityServiceChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The app's lists put the sid as a string, a web page's openServiceNo and a module as a number.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("sid");
        // toString() handles both forms; a missing extra leaves sid null.
        sid = id == null ? null : id.toString();
        adapter = new SNChatAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        binding.pullRefreshLayout.setRefreshHeader(new LottiePullRefreshHeader(this));
        // A pull always fetches older rows, never newer ones.
        binding.pullRefreshLayout.setOnRefreshListener(layout -> loadPushes(true));
        binding.chatSend.setOnClickListener(v -> {
            String text = binding.chatContent.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                sendText(text);
                binding.chatContent.setText("");
            }
        });
        // Without a stored account the toolbar keeps its default title and the adapter gets no
        // account.
        ServiceInfo serviceInfo = ServiceBean.getInstance().getServiceInfo(sid);
        if (serviceInfo != null) {
            setToolbarTitle(serviceInfo.getServiceTitle(LocaleHelper.getLocale(this).toString()));
            adapter.setServiceInfo(serviceInfo);
        }
        loadPushes(false);
        // Cached menus first, so the bar is not empty while loadMenus waits for the server.
        showMenus(new ServiceMenuDao(this).getMenu(sid));
        loadMenus();
    }

    /**
     * The newest page first; with older, the page before those already shown, put above them.
     */
    private void loadPushes(boolean older) {
        // A first load starts from the newest row; a pull continues after the rows already
        // counted.
        int offset = older ? loaded : 0;
        Observable.fromCallable(() -> new ServicePushDao(this).queryPage(sid, offset, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(page -> {
                    List<ServicePushInfo> list = new ArrayList<>(page);
                    // The page arrives newest first; reversing it puts the oldest row at the top
                    // of the list.
                    Collections.reverse(list);
                    // The store keeps a push's sid but not its account, which the adapter opens.
                    ServiceInfo account = new ServiceInfo();
                    account.setSid(sid);
                    for (ServicePushInfo push : list) {
                        push.setSubscribe(account);
                    }
                    // An empty page leaves loaded at the offset, so the next pull asks for the
                    // same offset again.
                    loaded = offset + list.size();
                    adapter.addMessages(older, list);
                    // Only a pull ends the refresh animation; a first load scrolls to the newest
                    // row instead.
                    if (older) {
                        binding.pullRefreshLayout.finishRefresh();
                    } else if (adapter.getItemCount() > 0) {
                        binding.recycleView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, MLog::e);
    }

    private void loadMenus() {
        ServiceBean.getInstance().getSnRestClient().getMenu(sid)
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    // The save runs inside map on the io thread, before the switch to the main
                    // thread. A failed answer, or one with no data, leaves the cached menus as
                    // they were.
                    if (result.isSuccess() && result.getData() != null) {
                        new ServiceMenuDao(this).saveMenu(sid, result.getData());
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // On failure the cached menus stay on screen.
                    if (result.isSuccess()) {
                        showMenus(result.getData());
                    }
                }, MLog::e);
    }

    /**
     * Up to three menus; without any, the bar of menus is hidden.
     */
    private void showMenus(List<ServiceMenuInfo> menus) {
        ViewServiceMenuListItemBinding[] items = {binding.menu1, binding.menu2, binding.menu3};
        // For example, five menus fill three slots, and null or empty fills none, which hides the
        // whole bar.
        int count = menus == null ? 0 : Math.min(menus.size(), items.length);
        binding.chatMenuLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < items.length; i++) {
            View root = items[i].getRoot();
            if (i < count) {
                ServiceMenuInfo menu = menus.get(i);
                items[i].nameTv.setText(menu.getName());
                root.setVisibility(View.VISIBLE);
                // Each slot's listener holds its own menu.
                root.setOnClickListener(v -> onMenuClick(menu, v));
            } else {
                root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A menu with sub-menus lists them above itself; any other acts: a text is sent, a link opens.
     */
    public void onMenuClick(ServiceMenuInfo menu, View anchor) {
        List<ServiceMenuInfo> subs = menu.getSub_button_list();
        // Sub-menus take the place of the menu's own actions; a menu that has both only opens the
        // list.
        if (subs != null && !subs.isEmpty()) {
            ListPopupWindow popup = new ListPopupWindow(this);
            ServiceSubMenuAdapter subAdapter = new ServiceSubMenuAdapter(this);
            subAdapter.setData(subs);
            popup.setAdapter(subAdapter);
            popup.setAnchorView(anchor);
            popup.setOnItemClickListener((parent, view, position, id) -> {
                popup.dismiss();
                // A sub-menu is handled like a top-level menu, and a nested list opens at the same
                // anchor.
                onMenuClick(subs.get(position), anchor);
            });
            popup.show();
            return;
        }
        if (menu.getAct_list() == null) {
            return;
        }
        // All actions run in order, so one menu can both send a text and open a link; actions of
        // other types are skipped.
        for (ServiceMenuInfo.MenuAction action : menu.getAct_list()) {
            if (action.getType() == ServiceMenuInfo.TEXT) {
                sendText(action.getValue());
            } else if (action.getType() == ServiceMenuInfo.URL) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getValue())));
            }
        }
    }

    /**
     * Shows the text as sent at once, and sends it to the account.
     */
    public void sendText(String text) {
        // saveText logs a store error and still returns the push, so the text is shown even if it
        // was not stored.
        Observable.fromCallable(() -> ServiceBean.getInstance().saveText(sid, true, text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(push -> {
                    adapter.addItem(push);
                    // The new row is the newest in the store, so the offset of older pages moves
                    // up by one.
                    loaded++;
                }, MLog::e);
        // The send runs independently of the local save; a failure is only logged, and the text
        // stays in the chat.
        ServiceBean.getInstance().getSnRestClient().sendText(sid, text)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (!result.isSuccess()) {
                        MLog.e(result.getMsg());
                    }
                }, MLog::e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceRecPushEvent event) {
        // Pushes for other accounts are ignored.
        if (TextUtils.equals(event.sid, sid)) {
            adapter.addItem(event.push);
            loaded++;
            binding.recycleView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
