/*
 * Edits the user's personal signature with a remaining-characters counter out of 30. The screen
 * starts with the oldSignature extra, and the send menu item posts the current text to the server.
 * On success, the local user record is updated, a RefreshExtInfoEvent is posted and the new text
 * is returned to the caller under EXTRA_SIGNATURE before the screen finishes.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.KeyboardUtils;
import com.branoro.bean.ContactBean;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.RefreshExtInfoEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SignatureActivity extends McBaseActivity {

    /**
     * Result-intent key that carries the saved text back to the caller.
     */
    public static final String EXTRA_SIGNATURE = "signature";

    @BindView(R.id.input) public EditText input;
    @BindView(R.id.word_number) public TextView word_number;

    public String oldSignature;
    public String signature;
    public ContactBean contactBean;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);
        // May be null; setText at afterViews then shows an empty field.
        oldSignature = getIntent().getStringExtra("oldSignature");
        // Holds the toolbar title string, not the user's text.
        signature = getString(R.string.signature);
        afterViews();
    }

    public void afterViews() {
        setToolbarTitle(signature);
        contactBean = ContactBean.getInstance(getContext());
        input.setText(oldSignature);
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Recomputed after every edit as 30 minus the length. For example, 5 characters
                // show "25/30", and 32 characters show "-2/30".
                word_number.setText(String.valueOf(30 - s.length()));
                word_number.append("/30");
            }
        });
        // The initial counter is set here because setText ran before the watcher was added, so the
        // watcher never saw the prefilled text.
        int length = input.getText().length();
        word_number.setText(String.valueOf(30 - length));
        word_number.append("/30");
        // Puts the cursor after the prefilled text.
        input.setSelection(length);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            Editable text = input.getEditableText();
            String value = text.toString();
            // Empty text sends nothing; whitespace-only text is not empty, so it is sent.
            if (!TextUtils.isEmpty(value)) {
               updateSignature(value);
            }

        }
        // super is called for every item, including after a send.
        return super.onOptionsItemSelected(item);
    }

    public void updateSignature(String value) {
        KeyboardUtils.hideSoftInput(this);
        // The request reads the field again, so it sends whatever the input holds at this moment.
        contactBean.getRxRestClient().updatePersonalSign(MucSdk.appKey(), MucSdk.uid(), input.getText().toString())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnNext(result -> {
                    if (result != null && result.isSuccess()) {
                        String newSignature = input.getText().toString().replaceAll("'", "\u2018");
                        OrgDaoFactory.getUserDao(getContext()).updateUserSignature(MucSdk.empId(), MucSdk.appKey(), newSignature);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideTipsDialog)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<String>>(getApplicationContext()){
                    @Override
                    public void onSuccess(Result<String> stringResult) {
                        // On success the caller receives RESULT_OK with the current text, and the
                        // screen closes.
                        EventBus.getDefault().post(new RefreshExtInfoEvent());
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SIGNATURE, input.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    // Failures and reports are left empty here; showToast returns true for every
                    // throwable.
                    @Override
                    public void onFailed(Throwable throwable) {

                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }

                    @Override
                    public boolean showToast(Throwable throwable) {
                        return true;
                    }
                });
    }
}
