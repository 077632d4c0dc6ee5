/*
 * Screen for editing a contact's remark (memo). It is launched for a result with the current
 * remark and the contact's identifiers, and shows the text with a countdown of remaining
 * characters out of 20. Tapping the send item posts the trimmed text to the server. On success, a
 * background step merges the new memo into the contact's stored private-extras JSON. The main
 * thread then posts a MemoEvent, returns the launch extras plus the new text as the result, and
 * closes. onCreate must bind views and read the old remark before afterView uses them.
 */
package com.drarezo.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;


import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.model.OrganizationUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class McRemarksEditActivity extends McBaseActivity {

    /**
     * Key under which the saved remark text is returned to the caller in the result intent.
     */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_APPKEY = "appkey";
    public static final String EXTRA_PRIVATE_EX = "privateExtra";
    /**
     * Request code passed to startActivityForResult by start; the caller gets it back in
     * onActivityResult.
     */
    public static final int REQUEST_EDIT = 201;

    @BindView(R.id.input)
    public EditText input;
    @BindView(R.id.word_number)
    public TextView wordNumber;

    private String oldRemarks;
    /**
     * Key for the starting remark; within this class only start puts it and only onCreate reads
     * it.
     */
    private static final String OLD_REMARKS = "oldRemarks";

    /**
     * Dereferences input and wordNumber, so it must run after ButterKnife.bind has filled them.
     */
    private void afterView() {
        input.setText(oldRemarks);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows remaining characters against 20: for example, 7 typed characters gives
                // "13/20". Nothing here caps the input, so 23 characters would show "-3/20".
                wordNumber.setText(String.valueOf(20 - editable.length()));
                wordNumber.append("/20");
            }
        });
        // The watcher only fires on later edits, so the initial count is set by hand and the
        // cursor is placed at the end of the prefilled text.
        int curIndex = input.getText().length();
        wordNumber.setText(String.valueOf(20 - curIndex));
        wordNumber.append("/20");
        input.setSelection(curIndex);
    }

    /**
     * user must be non-null. A null name leaves the field empty, because setText(null) shows empty
     * text.
     */
    public static void start(Activity context, String name, OrganizationUser user) {
        Intent intent = new Intent(context, McRemarksEditActivity.class);
        intent.putExtra(OLD_REMARKS, name);
        intent.putExtra(EXTRA_UID, user.getUid());
        intent.putExtra(EXTRA_APPKEY, user.getAppkey());
        intent.putExtra(EXTRA_PRIVATE_EX, user.getPrivateExtras());
        context.startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * The chain subscribes on the io scheduler, so doOnNext and its database write run off the
     * main thread before the result is observed on the main thread.
     */
    private void updateRemarks(final String remarks) {
        showLoading();

        // uid and appKey come from the logged-in account, fUid is the contact's uid from the
        // launch intent, and memo is the new text.
        Map map = new HashMap();
        map.put("uid", getAppContext().getLastUid());
        map.put("appKey", getAppContext().getBaseAppKey());
        map.put("fUid", getIntent().getStringExtra(EXTRA_UID));
        map.put("memo", remarks);
        ExtClientHolder.INSTANCE.getClient().updateMemo(map)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Result>() {
                    @Override
                    public void accept(@NonNull Result result) throws Exception {
                        if (result.isSuccess()) {
                            // If the stored extras are not valid JSON, the exception is swallowed
                            // and object stays null, so updatePrivateExtras is called with null.
                            JSONObject object = null;
                            try {
                                String appExtra = getIntent().getStringExtra(EXTRA_PRIVATE_EX);
                                if (!TextUtils.isEmpty(appExtra)) {
                                    object = new JSONObject(appExtra);
                                } else {
                                    object = new JSONObject();
                                }
                                // Only the memo key is set, so other keys already in the stored
                                // extras are kept.
                                object.put("memo", remarks);
                            } catch (Exception e) {
                            }

                            OrgDaoFactory.getContactUserMapDao(getContext()).updatePrivateExtras(getIntent().getStringExtra(EXTRA_UID),
                                    getIntent().getStringExtra(EXTRA_APPKEY),
                                    object != null ? object.toString() : null);
                        }
                    }
                })
                .compose(this.<Result>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(@NonNull Result result) throws Exception {
                        // The tips dialog is hidden first on every outcome, before branching on
                        // success.
                        hideTipsDialog();
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new ContactChangeEvent.MemoEvent());
                            Intent data = new Intent();
                            // The result carries every launch extra plus the new text under
                            // EXTRA_RESULT; its privateExtra value is the one passed in, not the
                            // merged JSON.
                            data.putExtras(getIntent().getExtras());
                            data.putExtra(EXTRA_RESULT, remarks);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            // The call completed but the server reported failure, so the server
                            // message is appended to the localized failure text.
                            ToastUtils.showShort(McRemarksEditActivity.this, getString(R.string.mc_vcard_remarks_edit_failed) + result.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Network or stream errors land here; they are logged and shown without a
                        // server message.
                        hideTipsDialog();
                        MLog.e("update memo error:" + throwable.getMessage());
                        ToastUtils.showShort(McRemarksEditActivity.this, R.string.mc_vcard_remarks_edit_failed);
                    }
                });
    }

    @Override
    public int getActionBarTitle() {
        return R.string.mc_order_detail_remark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_remarks_edit);
        ButterKnife.bind(this);
        // The old remark must be read before afterView, which copies it into the input field.
        oldRemarks = getIntent().getStringExtra(OLD_REMARKS);
        afterView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mc_edit_remarks_ok, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_send) {
            // The text is trimmed, so whitespace-only input is sent as an empty remark.
            updateRemarks(input.getEditableText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
