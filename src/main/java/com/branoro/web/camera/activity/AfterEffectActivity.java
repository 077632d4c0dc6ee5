/*
 * Shows a picture with watermarks drawn onto it, lets the user optionally sketch over it, and
 * returns the saved PNG path to the calling activity. onCreate reads the extras, binds the views
 * and sets up the palette, then loads any saved strokes and the picture. DrawView draws from
 * stroke and command stores held in singletons, which this activity clears in finish. Saving
 * combines the sketch with the displayed bitmap off the main thread, writes the file, and finishes
 * with RESULT_PATH set.
 */
package com.branoro.web.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.glide.GlideApp;
import com.branoro.utils.BitmapUtil;
import com.drarezo.camerax.sketchpad.DrawView;
import com.drarezo.camerax.sketchpad.type.SketchCanvasAction;
import com.drarezo.camerax.utils.BitmapUtils2;
import com.drarezo.util.FileUtils;

import app.sketchpad.DrawDataUtils;
import sketchpad.DrawCommandStack;
import sketchpad.WatermarkTransformation;
import sketchtools.SketchState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AfterEffectActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key under which save returns the path of the written file.
     */
    public final static String RESULT_PATH = "resultPath";
    public final static String EXTRA_WATERMARK_ARRAY = "watermarks";//待添加水印的内容
    public final static String EXTRA_PICTURE_URI = "pic";//待编辑的图片
    public final static String EXTRA_USE_GRAFFITI = "useGraffiti";//是否使用涂鸦
    /**
     * Same folder name as TEMPORARY_PATH, but this one sits under URL.PACKAGE_PATH, while the
     * temporary one sits under URL.CACHE_PATH and is deleted in finish.
     */
    private static final String SAVE_DIR = "/sketch";
    private static final String TEMPORARY_PATH = "/sketch";
    private String[] waterMarks;
    private String pictureUri;
    private boolean useGraffiti;
    private DrawView mDrawView;
    private View paintContainer;

    private String mPicturePath = null;

    @BindView(R.id.rg_palette)
    public RadioGroup rg_palette;

    @BindView(R.id.iv_palette_paint)
    public ImageView iv_palette_paint;

    @BindView(R.id.iv_origin_pic)
    public ImageView iv_origin_pic;


    /**
     * Needs the ButterKnife binding and mDrawView to be set first; red is selected at the end, so
     * the paint starts red whatever colour was set before.
     */
    private void initToolBar() {
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.action_undo).setOnClickListener(this);
        findViewById(R.id.action_finish).setOnClickListener(this);
        rg_palette.setOnCheckedChangeListener((group, checkedId) -> choosePaletteColor(checkedId));
        choosePaletteColor(R.id.palette_red);
    }

    /**
     * Keeps the palette icon and the DrawView paint colour in step; an id not in the list changes
     * neither.
     */
    private void choosePaletteColor(@IdRes int checkedId) {
        switch (checkedId) {
            case R.id.palette_blue:
                iv_palette_paint.setImageResource(R.drawable.p_hybird_bi_blue);
                mDrawView.changePaintColor(getResources().getColor(R.color.palette_blue));
                break;
            case R.id.palette_red:
                iv_palette_paint.setImageResource(R.drawable.p_hybird_bi_red);
                mDrawView.changePaintColor(getResources().getColor(R.color.palette_red));
                break;
            case R.id.palette_yellow:
                iv_palette_paint.setImageResource(R.drawable.p_hybird_bi_yellow);
                mDrawView.changePaintColor(getResources().getColor(R.color.palette_yellow));
                break;
            case R.id.palette_green:
                iv_palette_paint.setImageResource(R.drawable.p_hybird_bi_green);
                mDrawView.changePaintColor(getResources().getColor(R.color.palette_green));
                break;
            case R.id.palette_orange:
                iv_palette_paint.setImageResource(R.drawable.p_hybird_bi_orange);
                mDrawView.changePaintColor(getResources().getColor(R.color.palette_orange));
                break;
        }
    }

    /**
     * Stroke data and the undo/redo stacks live in singletons that outlive the activity, so they
     * are cleared to stop the next sketch from starting with these strokes.
     */
    private void dataReset() {
        DrawDataUtils.INSTANCE.getCurrentDrawData().clear();
        DrawDataUtils.INSTANCE.getUndoDrawData().clear();
        DrawCommandStack.INSTANCE.getRedoCommands().clear();
        DrawCommandStack.INSTANCE.getUndoCommands().clear();
    }

    private void initDrawData() {
        mPicturePath = getIntent().getStringExtra("path");
        if (mPicturePath != null) {
            Log.e("restore_path", mPicturePath);
            // The stroke file sits beside the picture with its three-letter extension swapped, so
            // "a/b.png" gives "a/b.xml".
            String xmlPath = mPicturePath.substring(0, mPicturePath.length() - 3) + "xml";
            // The saved strokes, as DrawDataUtils.encodeDrawData wrote them.
            try {
                DrawDataUtils.INSTANCE.loadDrawData(org.apache.commons.io.FileUtils.readFileToString(new File(xmlPath), "UTF-8"));
            } catch (Exception e) {
                MLog.e(e);
            }
            // Redraws so the loaded strokes show; if loading failed, the view redraws without
            // them.
            mDrawView.invalidate();
        }
        if (pictureUri != null) {
            // The Glide transformation paints the watermark strings on as the image loads, so the
            // ImageView bitmap already holds them when save reads it.
            GlideApp.with(this).load(Uri.parse(pictureUri)).fitCenter()
                    .transform(new WatermarkTransformation(this, waterMarks))
                    .into(iv_origin_pic);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.actionbar_back) {
            // Back also reports RESULT_OK, but with no RESULT_PATH extra, so a caller tells a
            // cancel from a save by the missing path.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (i == R.id.action_undo) {
            // The undo request is passed as a canvas code and acted on when the view redraws, so
            // invalidate must follow it.
            mDrawView.setCanvasCode(SketchCanvasAction.CANVAS_UNDO);
            mDrawView.invalidate();
        } else if (i == R.id.action_finish) {
            save();
        }
    }

    private void save() {
        Observable.fromCallable(() -> {
            Bitmap bitmap = mDrawView.getBitmap();
            // The displayed drawable must be a BitmapDrawable; with no strokes, or with graffiti
            // off, the watermarked picture is saved alone.
            Bitmap origin = ((BitmapDrawable) iv_origin_pic.getDrawable()).getBitmap();
            if (DrawDataUtils.INSTANCE.getCurrentDrawData().size() > 0 && useGraffiti)
                return BitmapUtils2.INSTANCE.overlayCentered(origin, bitmap);
            return origin;
        }).map(bitmap -> {
            // Names the file by the current time in milliseconds, so each save gets a new name
            // unless two saves run in the same millisecond.
            String path = URL.PACKAGE_PATH + SAVE_DIR + File.separator + System.currentTimeMillis() + ".png";
            BitmapUtil.saveBitmap(bitmap, path);
            return path;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    ShowLoadingDialogEvent.hideLoading();
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_PATH, path);
                    setResult(RESULT_OK, intent);
                    mPicturePath = null;
                    finish();
                }, throwable -> {
                    ShowLoadingDialogEvent.hideLoading();
                    MLog.e(throwable);
                });
    }

    private void stateReset() {
        SketchState.INSTANCE.clearState();
    }

    /**
     * Both back and save end here, so the shared sketch state and the cached temporary folder are
     * cleared on either exit.
     */
    @Override
    public void finish() {
        super.finish();
        dataReset();
        stateReset();
        File file = new File(URL.CACHE_PATH + TEMPORARY_PATH);
        if (file.exists()) {
            FileUtils.deleteDir(file);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sketch);
        ButterKnife.bind(this);
        // Each extra is read only if present; otherwise the field keeps null or false.
        if (getIntent().hasExtra(EXTRA_WATERMARK_ARRAY))
            waterMarks = getIntent().getStringArrayExtra(EXTRA_WATERMARK_ARRAY);
        if (getIntent().hasExtra(EXTRA_PICTURE_URI))
            pictureUri = getIntent().getStringExtra(EXTRA_PICTURE_URI);
        if (getIntent().hasExtra(EXTRA_USE_GRAFFITI))
            useGraffiti = getIntent().getBooleanExtra(EXTRA_USE_GRAFFITI, false);
        mDrawView = (DrawView) findViewById(R.id.draw_view);
        paintContainer = findViewById(R.id.out_css_paint_container);
        // This black is overridden when initToolBar selects red below.
        mDrawView.changePaintColor(Color.BLACK);
        // The drawing surface and the palette are made visible only for graffiti; otherwise they
        // keep the layout's own visibility.
        if (useGraffiti) {
            mDrawView.setVisibility(View.VISIBLE);
            paintContainer.setVisibility(View.VISIBLE);
        }
        initToolBar();
        initDrawData();

    }
}
