/*
 * Searches services by name while the user types, lists the matches, and opens
 * ServiceDetailActivity for a tapped item. Each text change calls search. Empty text clears the
 * list; otherwise handleData disposes the previous search and starts a new one. A result whose
 * keywords no longer match the field is dropped, and the rest go through onServiceSearchResult to
 * refreshView. Any pending search is disposed in onDestroy.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import webview.scan.WebViewQrAspect;

import com.drarezo.base.BaseActivity;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.emojicon.Emojix;
import com.drarezo.util.ToastUtils;
import com.branoro.serviceno.adapter.ServiceItemAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ServiceSearchActivity extends BaseActivity {

    private static JoinPoint.StaticPart afterCreateViewTjp = null;
    public ListView listView;
    public View empty_layout;
    public EditText search;
    public ServiceItemAdapter adapter;
    public ServiceBean serviceBean;
    /**
     * Never changes in this class, so every search asks for page 1 with a page size of 100.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    /**
     * The one search request in flight; each new search replaces it.
     */
    private Disposable searchDisposable;

    private void afterViews() {
        search.setHint(R.string.search_service_no_hint);
        listView.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    /**
     * The update runs on the main thread when the empty stream completes. A null collection
     * is shown as an empty list.
     */
    private void refreshView(final Collection<ServiceInfo> serviceInfos) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                adapter.setData(serviceInfos != null ? serviceInfos : new java.util.ArrayList<ServiceInfo>());
                adapter.notifyDataSetChanged();
                // The empty layout shows when there are no items and hides otherwise.
                if (adapter.getCount() <= 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }
        }).subscribe();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);
        listView = findViewById(R.id.listView);
        empty_layout = findViewById(R.id.empty_layout);
        search = findViewById(R.id.search);
        init();
        afterViews();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ServiceSearchActivity.this.onItemClick(adapterView, view, i, l);
            }
        });
        findViewById(R.id.actionbar_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Only the cancel button sets RESULT_OK; the back arrow goes through goBack and sets no
     * result.
     */
    public void cancel(View v) {
        if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_OK);
        }
        onBackPressed();
    }

    public void goBack(View v) {
        onBackPressed();
    }

    private void init() {
        adapter = new ServiceItemAdapter();
        serviceBean = ServiceBean.getInstance();
    }

    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The item comes from the list's adapter, and a null item is ignored.
        ServiceInfo serviceInfo = (ServiceInfo) parent.getAdapter().getItem(pos);
        if (serviceInfo != null) {
            Intent intent = new Intent(this, ServiceDetailActivity.class);
            // The detail screen gets the id under "sid" and the whole ServiceInfo under
            // "serviceNo".
            intent.putExtra("sid", serviceInfo.getSid());
            intent.putExtra("serviceNo", serviceInfo);
            startActivity(intent);
        }
    }


    private void handleData(int pageNo) {
        // The keywords are captured when the request starts, so the response can be checked
        // against the field later.
        String keywords = search.getText().toString();
        // Disposing the previous request stops a slower, older response from replacing a newer
        // one.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = serviceBean.getServiceForName(keywords, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A second guard. If the "ab" result arrives after the field has become "abc",
                    // it is dropped.
                    if (!keywords.equals(search.getText().toString())) {
                        return;
                    }
                    // A failed result shows its message as a toast, and a thrown error is logged
                    // through MLog::e.
                    if (result.isSuccess()) {
                        onServiceSearchResult(result.getData());
                    } else {
                        ToastUtils.showShort(ServiceSearchActivity.this, result.getMsg());
                    }
                }, MLog::e);
    }


    private void search() {
        String keywords = search.getText().toString();
        // Empty text clears the list and sends no request. A request still pending for older text
        // is dropped by the keyword check, because its keywords no longer equal "".
        if (TextUtils.isEmpty(keywords)) {
            refreshView(null);
            return;
        }
        handleData(pageNo);
    }


    /**
     * A null result or a failure while refreshing or hiding the dialog is caught and printed.
     */
    public void onServiceSearchResult(final ServiceSearchResult result) {
        try {
            refreshView(result.getList());
            hideTipsDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the AspectJ Factory to build the static part that describes execution of
     * afterCreateView(View). The static initializer runs it once for the class.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ServiceSearchActivity.java", ServiceSearchActivity.class);
        afterCreateViewTjp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "afterCreateView", "com.branoro.serviceno.ServiceSearchActivity", "android.view.View", "view", "", "void"), 82);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Wraps the view for emoji with Emojix. The finally block passes the join point to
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
