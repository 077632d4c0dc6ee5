/*
 * Lets the user give an app a whole-star rating and an optional comment of up to MAX_LENGTH
 * characters, then posts them for the app named by the identifier extra. A header rating bar and a
 * toolbar rating bar mirror each other and a score label. A text watcher trims over-long input and
 * keeps a colored "n/100" counter current. Collapsing the app bar fades the header and title and,
 * once fully collapsed, swaps the title for the toolbar rating bar. A successful submit returns
 * RESULT_OK and closes the screen.
 */
package com.drarezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goertek.im.R;
import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.map.sdk.rest.result.MapObserver;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppMarkActivity extends McBaseActivity {
    
    public static final String IDENTIFIER_EXTRA = "identifier";
    /**
     * Comment length limit, used both by the input trimming and by the "n/100" counter.
     */
    private static final int MAX_LENGTH = 100;
    @BindView(R.id.header_layout)
    public View headLayout;
    @BindView(R.id.app_score_bar)
    public RatingBar mAppScoreBar;
    
    @BindView(R.id.toolbar_score_bar)
    public RatingBar toolbarRatingbar;
    @BindView(R.id.toolbar_title)
    public AppCompatTextView toolbarTitle;
    
    @BindView(R.id.app_score_label)
    public TextView appScoreLabel;
    @BindView(R.id.comment_area)
    public EditText mCommentArea;
    @BindView(R.id.anonymous)
    public CheckBox mAnonymous;
    @BindView(R.id.word_number)
    public TextView numTV;
    
    @BindView(R.id.app_bar_layout)
    public AppBarLayout app_bar_layout;
    
    @BindView(R.id.submit)
    public Button mSubmit;
    
    private String identifier;
    
    /**
     * Builds the counter shown under the comment box: the character count, then "/" and
     * MAX_LENGTH. For 37 characters the text is "37/100". "37" (indices 0 to 2) takes R06 when the
     * count equals the limit and A06 otherwise, and "100" (indices 3 to 6) takes M08.
     */
    private SpannableStringBuilder getEditCommentBuilder(String content) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        String length = String.valueOf(content.length());
        stringBuilder.insert(0, length);
        // Equality is enough here because the watcher keeps the text at or below MAX_LENGTH.
        if (content.length() == MAX_LENGTH) {
            stringBuilder.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat.getColor(this, R.color.R06)),
                    0, length.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            stringBuilder.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat.getColor(this, R.color.A06)),
                    0, length.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        stringBuilder.append("/" + MAX_LENGTH);
        stringBuilder.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.M08)),
                length.length() + 1, stringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }
    
    public static void startForResult(Activity activity, int request, String identifier) {
        Intent intent = new Intent(activity, AppMarkActivity.class);
        intent.putExtra(IDENTIFIER_EXTRA, identifier);
        activity.startActivityForResult(intent, request);
    }
    
    /**
     * Sends the score every time and the comment only if the box is not empty. When both are sent,
     * merge runs them side by side and takeLast(1) passes on one final result after both complete.
     * An error from either ends the whole submission in onFailed without closing the screen.
     */
    private void submit() {
        boolean anonymous = mAnonymous.isChecked();
        String commentArea = mCommentArea.getText().toString();
        Observable observablecomment = null;
        if (!TextUtils.isEmpty(commentArea)) {
            observablecomment = MamSdk.restClient().addComment(identifier, anonymous, commentArea);
        }
        // The cast drops any fraction; with step size 1 the rating is already whole.
        int rating = (int) mAppScoreBar.getRating();
        Observable observableScore = MamSdk.restClient().addScore(identifier, false, rating);
        Observable observable = observablecomment != null ? Observable.merge(observablecomment, observableScore) : observableScore;
        
        observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(new ResultTransformer<>())
                .takeLast(1)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideTipsDialog)
                .subscribe(new MapObserver<Result>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                    
                    @Override
                    public void onSuccess(Result response) {
                        ToastUtils.showShort(AppMarkActivity.this, R.string.p_app_comment_submit_success);
                        setResult(RESULT_OK);
                        // RESULT_OK tells AppCommentActivity to reload its list.
                        finish();
                    }
                    
                });
    }
    
    /**
     * Recolors the stars, taking the progress drawable as a LayerDrawable of at least three
     * layers. Layer 0 is tinted darkgray and layers 1 and 2 app_star_color with SRC_IN. The
     * rebuilt drawable is set for both progress and indeterminate states.
     */
    private void tintRatingBar(RatingBar rating) {
        int orangeColor = ContextCompat.getColor(this, R.color.app_star_color);
        int blackColor = ContextCompat.getColor(this, R.color.darkgray);
        LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
        Drawable[] drawable = new Drawable[stars.getNumberOfLayers()];
        drawable[0] = DrawableCompat.wrap(stars.getDrawable(0));
        drawable[1] = DrawableCompat.wrap(stars.getDrawable(1));
        drawable[2] = DrawableCompat.wrap(stars.getDrawable(2));
        drawable[0].setColorFilter(blackColor, PorterDuff.Mode.SRC_IN);
        drawable[1].setColorFilter(orangeColor, PorterDuff.Mode.SRC_IN);
        drawable[2].setColorFilter(orangeColor, PorterDuff.Mode.SRC_IN);
        rating.setProgressDrawable(new LayerDrawable(drawable));
        rating.setIndeterminateDrawable(new LayerDrawable(drawable));
    }
    
    /**
     * Four views route clicks here, but only submit starts any work.
     */
    @OnClick({R.id.close, R.id.header_bar, R.id.submit, R.id.app_bar_layout})
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            submit();
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_app_detail_mark);
        ButterKnife.bind(this);
        disableToolbarElevation();
        identifier = getIntent().getStringExtra(IDENTIFIER_EXTRA);
        
        tintRatingBar(mAppScoreBar);
        
        mAppScoreBar.setStepSize(1);
        // The two bars mirror each other: each listener writes its value into the other bar and
        // the label. The header bar, toolbar bar and label therefore agree whichever one the user
        // moves.
        mAppScoreBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            appScoreLabel.setText(getString(R.string.app_score_format, String.valueOf(Math.round(rating))));
            toolbarRatingbar.setRating(mAppScoreBar.getRating());
        });
        
        toolbarRatingbar.setStepSize(1);
        toolbarRatingbar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            mAppScoreBar.setRating(rating);
            appScoreLabel.setText(getString(R.string.app_score_format, String.valueOf(Math.round(rating))));
        });
        appScoreLabel.setText(getString(R.string.app_score_format, String.valueOf(Math.round(mAppScoreBar.getRating()))));
        numTV.setText(getEditCommentBuilder(mCommentArea.getText().toString()));//初始化字符统计
        mCommentArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than MAX_LENGTH, typed or pasted, is cut to its first 100
                // characters, the cursor is put at the end and a toast warns. setText then runs
                // this watcher again on the trimmed text.
                if (s.length() > MAX_LENGTH) {
                    CharSequence newCharSequence = s.toString().substring(0, MAX_LENGTH);
                    mCommentArea.setText(newCharSequence);
                    mCommentArea.setSelection(newCharSequence.length());
                    ToastUtils.showShort(getContext(), R.string.p_session_group_edit_bulltin_max);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Counts above the limit are never shown, so the counter stops at 100/100.
                if (s.length() <= MAX_LENGTH) {
                    numTV.setText(getEditCommentBuilder(s.toString()));
                }
            }
        });
        
        toolbarTitle.setText(getString(R.string.p_app_comment_title));
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // alpha is the collapsed fraction of the app bar. An offset of -150 with a scroll
                // range of 300 gives 0.5, so header and title are half faded. At -300 it reaches
                // 1, and the toolbar rating bar replaces the title.
                float alpha = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
                headLayout.setAlpha(1 - alpha);
                toolbarTitle.setAlpha(1 - alpha);
                if (alpha >= 1) { //滑到顶部
                    toolbarTitle.setVisibility(View.GONE);
                    toolbarRatingbar.setVisibility(View.VISIBLE);
                } else {
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarRatingbar.setVisibility(View.GONE);
                }
            }
        });
    }
    
    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
    
    @Override
    public boolean hasActionbar() {
        return true;
    }
}
