/*
 * Fills three login-screen layouts with link items, first from a JSON copy kept in ConfigBean and
 * then from the app centre's answer. init must run first to hand over the layouts. getLoginHref
 * starts both loads, and each delivers on the main thread to refreshLoginHref. refreshLoginHref
 * clears every layout, then adds one inflated item per link into the layout its position names. A
 * successful fetch is sorted by seq and written back to the cache before it is shown.
 */
package com.drarezo.start.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.LoginHref;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import chat.util.WebLauncher;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

/**
 * The links of the login screen (help, new staff, ...): the app centre names them with a
 * position (0 centre, 1 left, 2 right) and an order. The cached list shows first, then the
 * fetched one replaces it and is cached for the next start.
 */
public class LoginHrefBean {

    private static final String CACHE_KEY = "sys_login_href_cache";

    private final Context context;
    /**
     * Indexed by a link's position. A slot left null by init just drops the links aimed at it.
     */
    private final LinearLayout[] loginHrefLayouts = new LinearLayout[3];

    public LoginHrefBean(Context context) {
        this.context = context;
    }

    public LoginHrefBean init(LinearLayout center, LinearLayout left, LinearLayout right) {
        loginHrefLayouts[0] = center;
        loginHrefLayouts[1] = left;
        loginHrefLayouts[2] = right;
        return this;
    }

    /**
     * Shows the cached links, then fetches them from the app centre.
     */
    public Disposable getLoginHref() {
        loadLoginHrefCache();
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new McLanguageInterceptor(context));
        MapRestClient client = new RetrofitRegistry.ServiceBuilder()
                .setClient(okHttpClient)
                .setBaseUrl(BuildConfigHelper.mamApi())
                .create(MapRestClient.class);
        // The returned Disposable covers only this fetch, so the caller disposes it when the
        // screen goes. The cache read is not tracked.
        return client.getLoginHref(ConnectApplication.getInstance().getBaseAppKey())
                .filter(Result::isSuccess)
                .map(result -> {
                    List<LoginHref> loginHrefs = result.getData();
                    // Sorts by ascending seq, so links with seq 3 and 1 end up as 1, 3. A null
                    // data list fails here and reaches MLog.e instead.
                    Collections.sort(loginHrefs, (lhs, rhs) -> lhs.getSeq() - rhs.getSeq());
                    ConfigBean.getInstance().config(CACHE_KEY, new Gson().toJson(loginHrefs));
                    return loginHrefs;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshLoginHref, MLog::e);
    }

    private void loadLoginHrefCache() {
        Single.just(CACHE_KEY)
                .map(key -> ConfigBean.getInstance().get(key, ""))
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> {
                    // The TypeToken keeps the element type that Gson needs to build LoginHref
                    // objects. Unparsable JSON ends in MLog.e.
                    Type type = new TypeToken<List<LoginHref>>() {
                    }.getType();
                    return (List<LoginHref>) new Gson().fromJson(s, type);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshLoginHref, MLog::e);
    }

    private void refreshLoginHref(List<LoginHref> loginHrefs) {
        // Clearing first stops the fetched list from adding to the cached list's items when both
        // arrive.
        for (LinearLayout layout : loginHrefLayouts) {
            if (layout != null) {
                layout.removeAllViews();
            }
        }
        if (loginHrefs == null) return;
        for (LoginHref loginHref : loginHrefs) {
            addLoginHref(loginHref);
        }
    }

    private void addLoginHref(LoginHref loginHref) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        LinearLayout layout = loginHrefLayouts[loginHref.getPosition()];
        if (layout == null) return;
        View view = View.inflate(context, R.layout.p_start_login_href_item, null);
        // Inflated without a parent, the item has no layout params, so they are set to wrap
        // content here.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView icon = view.findViewById(R.id.icon);
        TextView hrefName = view.findViewById(R.id.tv_href_name);
        hrefName.setText(loginHref.getHrefName());
        if (!TextUtils.isEmpty(loginHref.getIcon())) {
            GlideApp.with(context).load(loginHref.getIcon()).into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        view.setOnClickListener(v -> WebLauncher.openWebPage(loginHref.getHrefContent(), context, null));
        layout.addView(view);
    }
}
