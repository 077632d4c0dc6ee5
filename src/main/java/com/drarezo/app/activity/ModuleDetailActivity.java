/*
 * Shows the detail page for one module. It reads a ModuleInfo from the launching intent, fills the
 * header and both progress buttons from it, and loads the score, comment count, first three
 * comments and screenshot previews through the MamSdk REST client. The score request's onFinal
 * calls refreshView and then getSnapshot, so snapshots are requested only after the score call
 * ends. The mark and all-comments screens are opened for a result with REQUEST_CODE, and an OK
 * result reloads the score and the comments. EventBus events whose identifier matches this module
 * either reload the data or update the install state shown on both progress buttons.
 */
package com.drarezo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.android.material.appbar.AppBarLayout;
import com.drarezo.app.adapter.AppCommentAdapter;
import com.drarezo.app.adapter.AppSnapshotAdapter;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.model.Comment;
import com.drarezo.mam.model.CommentAndScore;
import com.drarezo.util.FileUtils;
import com.drarezo.util.SizeUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.widget.ProgressButton2;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.branoro.widget.SpacesItemDecoration;

import transformer.ResultTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *App详情页
 */
public class ModuleDetailActivity extends McBaseActivity {
    /**
     * Intent key that start writes the module under and onCreate reads it back from.
     */
    public static final String MODULE_EXTRA = "module";
    public static final String COMMENT_COUNT = "count";
    /**
     * Shared by the mark screen and the all-comments screen, so onActivityResult handles a result
     * from either one the same way.
     */
    public static final int REQUEST_CODE = 101;
    @BindView(R.id.app_icon)
    public ImageView app_icon;
    @BindView(R.id.app_name)
    public TextView app_name;
    @BindView(R.id.app_size)
    public TextView app_size;
    @BindView(R.id.app_version)
    public TextView app_version;
    @BindView(R.id.app_info)
    public TextView app_info;
    @BindView(R.id.progress_button)
    public ProgressButton2 progressButton;
    @BindView(R.id.toolbar_progress_button)
    public ProgressButton2 toolbarProgressButton;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.comments)
    public RecyclerView commentsList;
    @BindView(R.id.app_score_bar)
    public RatingBar appScoreBar;
    @BindView(R.id.app_score)
    public TextView appScore;
    @BindView(R.id.app_comment_count)
    public TextView appCommentCount;
    @BindView(R.id.app_bar_layout)
    public com.google.android.material.appbar.AppBarLayout app_bar_layout;
    @BindView(R.id.toolbar_title)
    public androidx.appcompat.widget.AppCompatTextView toolbarTitle;
    @BindView(R.id.header_layout)
    public View headLayout;
    @BindView(R.id.view_all)
    public androidx.appcompat.widget.AppCompatTextView viewAllTV;
    /**
     * Read once in onCreate from the intent. Progress and interruption events later change its
     * state, tag and display type in place.
     */
    private ModuleInfo module;
    /**
     * Set by each progress event for this module: true unless its state is 3. DownloadInterruption
     * acts only while it is true.
     */
    private boolean isUpdating;
    private AppCommentAdapter mCommentAdapter;
    /**
     * commentNum and score are written by updateData's onSuccess and read by refreshView. They
     * stay 0 until the first request succeeds.
     */
    private int commentNum;
    private int score;

    /**
     * Sets up both lists, tints the rating bar and wires the click listeners, then starts the
     * score request and the comment request side by side. Both requests read module, so module
     * must be non-null by this point.
     */
    private void afterViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loading is paused while the horizontal screenshot strip scrolls and
                // resumed once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideUtil.resume(recyclerView.getContext());
                } else {
                    GlideUtil.pause(recyclerView.getContext());
                }
            }
        });
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(getContext());
        commentsList.setLayoutManager(commentLayoutManager);
        // Separates comment rows with 16dp converted to pixels for this screen.
        commentsList.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(this, 16.0F)));

        tintRatingBar(appScoreBar);
        progressButton.setOnClickListener(v -> clickProgressButton());
        toolbarProgressButton.setOnClickListener(v -> {
            clickProgressButton();
        });
        // The mark entry and the want-comment entry open the same mark screen.
        findViewById(R.id.to_mark).setOnClickListener(v -> clickMark());
        findViewById(R.id.want_comment).setOnClickListener(v -> clickMark());
        viewAllTV.setOnClickListener(v -> viewAllComment());
        updateData();
        handleCommentData();
    }

    private void clickMark() {
        AppMarkActivity.startForResult(this, REQUEST_CODE, module.getIdentifier());
    }

    /**
     * Requests screenshots for this module's identifier and version. Failures are only logged, so
     * the preview strip keeps its current visibility.
     */
    private void getSnapshot() {
        MamSdk.restClient().getSnapshots(module.getIdentifier(), module.getVersion())
                .subscribeOn(Schedulers.io())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<Snapshot>>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(Result<List<Snapshot>> data) {
                        refreshSnapshot(data.getData());
                    }
                });
    }

    /**
     * Fetches page 0 of the comment list and passes at most three comments to refreshComments.
     */
    private void handleCommentData() {
        MamSdk.restClient().getCommentList(module.getIdentifier(), 0).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .map(result -> result.getData().getList())
                .map(data -> data.size() > 3 ? data.subList(0, 3) : data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> refreshComments(data), MLog::e);
    }

    private void refreshComments(List<Comment> list) {
        // The adapter is created once. Later reloads after an OK result only replace its list.
        if (mCommentAdapter == null) {
            mCommentAdapter = new AppCommentAdapter();
            commentsList.setAdapter(mCommentAdapter);
        }
        mCommentAdapter.setList(list);
    }

    private void refreshSnapshot(List<Snapshot> list) {
        // An empty list hides both the strip and its label. A non-empty list gets a new adapter
        // and shows both.
        if (list.size() > 0) {
            AppSnapshotAdapter adapter = new AppSnapshotAdapter();
            adapter.setOnItemClickListener((urls, urlPosition) -> {
                // Opens the viewer by an action string made of the package name plus
                // ".UrlImageViewer", passing every URL and the tapped position.
                Intent intent = new Intent(getPackageName() + ".UrlImageViewer");
                intent.putExtra("urlList", urls);
                intent.putExtra("position", urlPosition);
                startActivity(intent);
            });
            recyclerView.setAdapter(adapter);
            adapter.setData(list);
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.preview_label).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.preview_label).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header only when module is non-null, then always writes the score, the comment
     * count and the toolbar title. The toolbar title and toolbar button start fully transparent
     * and fade in as the app bar collapses.
     */
    private void refreshView() {
        if (module != null) {
            progressButton.setEnabled(true);
            toolbarProgressButton.setEnabled(true);
            GlideUtil.loadModuleIcon(app_icon, module.getIcon());
            app_name.setText(module.getName());
            // getSize is multiplied by 1024 before formatting, so it is read as kilobytes. For
            // example, 2048 becomes 2,097,152 bytes.
            app_size.setText(getString(R.string.app_size_format, FileUtils.byte2FitMemorySize(module.getSize() * 1024L)));
            app_version.setText(getString(R.string.app_version_format, module.getVersion()));
            // Widget type 1 hides both version and size. A size of 0 hides only the size.
            if (module.getWidgetType() == 1) {
                app_version.setVisibility(View.GONE);
                app_size.setVisibility(View.GONE);
            }
            if (module.getSize() == 0) {
                app_size.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(module.getSummary())) {
                app_info.setText(getString(R.string.mc_no_des));
            } else {
                app_info.setText(module.getSummary());
            }
            // Both buttons are set to state 3 with the open text here. Later progress events may
            // change them through ModuleUIHelper.
            progressButton.setState(3);
            toolbarProgressButton.setState(3);
            progressButton.setCurrentText(R.string.open_app);
            toolbarProgressButton.setCurrentText(R.string.open_app);
        }
        appScore.setText(getString(R.string.p_app_detail_rate, score));
        appScoreBar.setRating(score);
        appCommentCount.setText(getString(R.string.p_app_detail_comment_count, commentNum));
        toolbarTitle.setText(module.getName());
        toolbarTitle.setAlpha(0);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarProgressButton.setAlpha(0);
        toolbarProgressButton.setVisibility(View.VISIBLE);

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(com.google.android.material.appbar.AppBarLayout appBarLayout, int verticalOffset) {
                // per runs from 0 (expanded) to 1 (collapsed). For example, a range of 300 and an
                // offset of -150 give 0.5, so the header is half faded and the toolbar title and
                // button are half shown.
                float per = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
                headLayout.setAlpha(1.0f - per);
                toolbarTitle.setAlpha(per);
                toolbarProgressButton.setAlpha(per);
            }
        });
    }

    /**
     * Puts the module in the intent as a Parcelable under MODULE_EXTRA, which onCreate reads back.
     */
    public static void start(Context context, ModuleInfo module) {
        Intent intent = new Intent(context, ModuleDetailActivity.class);
        intent.putExtra(MODULE_EXTRA, (Parcelable) module);
        context.startActivity(intent);
    }

    /**
     * Recolours the rating bar's stars: layer 0 (background) in dark gray, and layers 1 and 2
     * (secondary progress and progress) in the star colour, all with SRC_IN. The progress drawable
     * must be a LayerDrawable with at least three layers.
     */
    private void tintRatingBar(RatingBar ratingBar) {
        int selected = ContextCompat.getColor(this, R.color.app_star_color);
        int unselected = ContextCompat.getColor(this, R.color.darkgray);
        LayerDrawable drawable = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable stars[] = new Drawable[drawable.getNumberOfLayers()];
        stars[0] = DrawableCompat.wrap(drawable.getDrawable(0));
        stars[1] = DrawableCompat.wrap(drawable.getDrawable(1));
        stars[2] = DrawableCompat.wrap(drawable.getDrawable(2));
        stars[0].setColorFilter(unselected, PorterDuff.Mode.SRC_IN);
        stars[1].setColorFilter(selected, PorterDuff.Mode.SRC_IN);
        stars[2].setColorFilter(selected, PorterDuff.Mode.SRC_IN);
        // The same wrapped star array backs both the progress drawable and the indeterminate
        // drawable.
        ratingBar.setProgressDrawable(new LayerDrawable(stars));
        ratingBar.setIndeterminateDrawable(new LayerDrawable(stars));
    }

    /**
     * Loads the score and comment count while showing a loading indicator. onFinal hides the
     * indicator, redraws the header and then requests snapshots. It is called again after an OK
     * result and on change or fail events for this module.
     */
    private void updateData() {
        MamSdk.restClient().getCommentAndScore(module.getIdentifier())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<CommentAndScore>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                        refreshView();
                        getSnapshot();
                    }

                    @Override
                    public void onSuccess(Result<CommentAndScore> data) {
                        commentNum = data.getData().getCommentNum();
                        score = data.getData().getScore();
                        // The view-all link is shown only when at least one comment exists.
                        if (commentNum > 0) {
                            viewAllTV.setVisibility(View.VISIBLE);
                        } else {
                            viewAllTV.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void viewAllComment() {
        AppCommentActivity.startForResult(this, REQUEST_CODE, module.getIdentifier());
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    public void clickProgressButton() {
        ModuleUIHelper.handleModuleClick(this, module);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. An OK from either child screen reloads the
        // score and the first three comments.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    updateData();
                    handleCommentData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        ButterKnife.bind(this);
        // Views are bound before module is read, and both must be ready before afterViews, which
        // uses the bound fields and module's identifier.
        module = getIntent().getParcelableExtra(MODULE_EXTRA);
        disableToolbarElevation();
        afterViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent changeEvent) {
        // Events with no module, or arriving while this page has none, are ignored. Otherwise only
        // a matching identifier triggers a reload.
        if (changeEvent.getModule() == null || module == null) {
            return;
        }
        if (changeEvent.getModule().getIdentifier().equals(module.getIdentifier())) {
            updateData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent failEvent) {
        if (failEvent.getModule() == null || module == null) {
            return;
        }
        if (failEvent.getModule().getIdentifier().equals(module.getIdentifier())) {
            updateData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent progressEvent) {
        // Copies the event's state and progress into module and records whether it is still
        // updating. State 3 also copies the build number into the old build number.
        if (TextUtils.equals(progressEvent.getModuleId(), module.getIdentifier())) {
            module.setState(progressEvent.getState());
            module.setTag(progressEvent.getProgress());
            isUpdating = module.getState() != 3;
            if (module.getState() == 3) {
                module.setOldBuildNo(module.getBuildNo());
            }
            // Caps the display type at 2. For example, 3 becomes 2 and 1 stays 1.
            module.setDisplayType(Math.min(2, module.getDisplayType()));
            ModuleUIHelper.updateProgressButton(module, progressButton);
            ModuleUIHelper.updateProgressButton(module, toolbarProgressButton);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        // Only acts if the last progress event left the module updating. It then sets the state to
        // 1 and redraws both buttons.
        if (isUpdating) {
            isUpdating = false;
            module.setState(1);
            ModuleUIHelper.updateProgressButton(module, progressButton);
            ModuleUIHelper.updateProgressButton(module, toolbarProgressButton);
        }
    }

}
