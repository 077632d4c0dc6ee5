/*
 * Lets the user edit a short status text and return it to the caller. The text arrives in the
 * STATE extra and is shown with an "N/50" length counter that a TextWatcher refreshes on each
 * edit. The four preset buttons replace the text with their label plus a fixed suffix. The save
 * menu item either sends a changed text to MucSdk.updateSignature before finishing, or finishes at
 * once when the text is unchanged.
 */
package com.drarezo.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.widget.ChatEditText;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McButton;
import com.branoro.activity.McBaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MyStateActivity extends McBaseActivity {
    @BindView(R.id.state_input)
    public ChatEditText chatEditText;
    @BindView(R.id.state_size)
    public AppCompatTextView stateSizeTV;
    @BindView(R.id.state_work)
    public McButton state_work;
    @BindView(R.id.state_business)
    public McButton state_business;
    @BindView(R.id.state_vacation)
    public McButton state_vacation;
    @BindView(R.id.state_meet)
    public McButton state_meet;
    /**
     * The same key is used to read the starting text and to return the saved one.
     */
    public static final String STATE = "state";
    private String mState;
    public static final int REQUEST_STATE = 101;
    /**
     * Holds the updateSignature subscription and is cleared in onDestroy.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Builds the counter text: the length in one colour followed by "/50" in another. For "hello"
     * it builds "5/50", with the first span over 0–1 and the second over 1–4. Null or empty text
     * gives "0/50". Lengths count UTF-16 units, so a surrogate pair counts as 2.
     */
    private SpannableStringBuilder getEditBulletinBuilder(String state) {
        state = TextUtils.isEmpty(state) ? "" : state;
        SpannableStringBuilder span = new SpannableStringBuilder("");
        span.insert(0, String.valueOf(state.length()));
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.GREEN_GOER))
                , 0, String.valueOf(state.length()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.append("/50");
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.p_app_tab_num_state)),
                String.valueOf(state.length()).length(), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_state);
        ButterKnife.bind(this);

        mState = getIntent().getStringExtra(STATE);
        stateSizeTV.setText(getEditBulletinBuilder(mState));
        chatEditText.setText(mState);
        // Puts the cursor after the existing text, or at 0 when no state was passed.
        chatEditText.setSelection(mState != null ? mState.length() : 0);
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                stateSizeTV.setText(getEditBulletinBuilder(s.toString()));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_state, menu);
        MenuItem item = menu.findItem(R.id.my_state_save);
        int color = ContextCompat.getColor(this, R.color.GREEN_GOER);
        SpannableString spanString = new SpannableString(item.getTitle());
        // Colours the whole menu title green.
        spanString.setSpan(new ForegroundColorSpan(color), 0, spanString.length(), 33);
        item.setTitle(spanString);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_state_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An unchanged text skips the network call.
     */
    private void save() {
        String state = chatEditText.getText() == null ? "" : chatEditText.getText().toString();
        // TextUtils.equals treats two nulls as equal, but a null mState compared with an empty
        // field counts as a change and triggers an update.
        if (!TextUtils.equals(mState, state)) {
            MucSdk mucSdk = MucSdk.getInstance();
            // On success the new text goes back in the STATE extra with RESULT_OK. On failure the
            // activity stays open and the error message is shown in a toast.
            mDisposables.add(mucSdk.updateSignature(state).subscribeOn(Schedulers.io())
                    .subscribe(aBoolean -> {
                        ToastUtils.showShort(getContext(), R.string.p_me_my_state_save_success);
                        Intent intent = new Intent();
                        intent.putExtra(STATE, state);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }, throwable -> {
                        MLog.e(throwable);
                        ToastUtils.showShort(getContext(), throwable.getMessage());
                    }));
        } else {
            // Returns the launching intent, so the caller gets back the STATE value it passed in.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    @OnClick({R.id.state_work, R.id.state_business, R.id.state_vacation, R.id.state_meet})
    public void clickStateWork(View view) {
        setLabel(view);
    }

    /**
     * Replaces the current text instead of appending to it. Each button id adds its own fixed
     * suffix to the button's label.
     */
    private void setLabel(View view) {
        McButton button = (McButton) view;
        String buttonText = button.getText().toString();
        switch (view.getId()) {
            case R.id.state_work:
                buttonText = buttonText + "\uD83D\uDCAA";
                break;
            case R.id.state_business:
                buttonText = buttonText + "\u2708\ufe0f";
                break;
            case R.id.state_vacation:
                buttonText = buttonText + "\u26f1";
                break;
            case R.id.state_meet:
                buttonText = buttonText + "\ud83d\udc68\u200d\ud83d\udcbb\u200d";
                break;
        }
        // A preset that would go over 50 UTF-16 units is ignored silently and the field is left
        // unchanged.
        if (buttonText.length() > 50) {
            return;
        }
        chatEditText.setText(buttonText);
        chatEditText.setSelection(buttonText.length());
        // Hides the keyboard, since a preset fills in the whole text.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        // Cleared before super so a late updateSignature result cannot call finish or setResult on
        // a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_me_my_state_edit;
    }
}
