/*
 * Hosts a code-scanner fragment and returns the decoded text to the caller as the "result" extra
 * with RESULT_OK, finishing on the first successful decode. Bitmaps from failed decodes are pushed
 * into a serialized subject, and once write-storage permission is granted, at most one of them per
 * second is saved as a JPEG in the external cache directory. The saving subscription is tied to
 * the activity's lifecycle through bindToLifecycle. A RESULT_OK coming back from any activity this
 * one starts is passed straight through as this activity's result.
 */
package com.drarezo.dev.uikit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.goertek.im.R;
import com.google.zxing.Result;
import com.drarezo.base.BaseActivity;
import com.drarezo.log.MLog;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.ToastUtils;
import com.branoro.brcode.activity.ScanFragment;
import com.branoro.brcode.result.AnalyzeCallback;
import com.branoro.commonui.CommonApplication;
import com.branoro.utils.BitmapUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.drarezo.hms.scan.HmsScanFragment;

public class ScanActivity extends BaseActivity<CommonApplication> {


    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is swapped for the one LocaleHelper returns before attaching, so the
        // activity's resources come from that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * toSerialized lets onNext be called from any thread while delivering items one at a time; a
     * PublishSubject keeps nothing, so bitmaps sent before the permission chain subscribes are
     * lost.
     */
    private Subject<Bitmap> subject = PublishSubject.<Bitmap>create().toSerialized();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is forwarded, and requestCode is not checked, so any child activity's
        // OK result ends the scan; a cancelled child leaves the scanner open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        setToolbarTitle(R.string.scan_title);
        TextView navigationButton = getNavigationButton();
        // The navigation button may be absent; when present, its icon is cleared and it becomes a
        // 17dp text Cancel label.
        if (navigationButton != null) {
            navigationButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            navigationButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            navigationButton.setText(android.R.string.cancel);
        }

        this.setWindowLightStatusBar(true);

        Fragment fragment = new HmsScanFragment();
        if (fragment != null) {
            fragment.setHasOptionsMenu(true);
            // This cast requires HmsScanFragment to be a ScanFragment, or onCreate throws
            // ClassCastException.
            ScanFragment scanFragment = (ScanFragment) fragment;
            scanFragment.setAnalyzeCallback(new AnalyzeCallback() {

                @Override
                public void onAnalyzeSuccess(@Nullable Bitmap mBitmap, @NonNull Result result) {
                    // Only the decoded text is returned; the bitmap argument is not used.
                    String text = result.getText();
                    Intent data = new Intent();
                    data.putExtra("result", text);
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onAnalyzeFailed(@Nullable Bitmap mBitmap) {
                    ToastUtils.showShort(ScanActivity.this, "onAnalyzeFailed");
                }

                @Override
                public void onDecodeFailed(@Nullable Bitmap mBitmap) {
                    // Null frames are skipped because an RxJava 2 subject throws on a null onNext
                    // value.
                    if (mBitmap != null) {
                        subject.onNext(mBitmap);
                    }
                }

                @Override
                public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
                    return false;
                }

                @Override
                public void onDestroy() {
                    AnalyzeCallback.super.onDestroy();
                }

                @Override
                public void onViewCreated(Fragment fragment, View view) {
                    AnalyzeCallback.super.onViewCreated(fragment, view);
                }

                @Override
                public void onClick(View v, Fragment fragment) {
                    AnalyzeCallback.super.onClick(v, fragment);
                }
            });
            // replace rather than add, so a recreated activity swaps out the restored scanner
            // instead of stacking a second one in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_zxing_container, fragment).commit();
        }
        RxPermissions permissions = new RxPermissions(this);
        // requestEach emits one Permission for the single requested permission, so concatMap
        // yields one inner stream: the throttled subject when granted, otherwise an empty stream
        // that saves nothing.
        permissions.requestEach(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .concatMap(new Function<Permission, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(Permission permission) throws Exception {
                        if (permission.granted) {
                            // throttleLast emits the newest bitmap of each 1000 ms window; for
                            // example, frames at 100, 400 and 900 ms in one window give only the
                            // 900 ms frame.
                            return subject.throttleLast(1000, TimeUnit.MILLISECONDS);
                        }
                        return Observable.empty();
                    }
                }).compose((this).bindToLifecycle()).subscribe((bitmap) -> {
            // Files are named with the current epoch milliseconds plus .jpg, and the one-second
            // throttle keeps two saves from getting the same name.
            BitmapUtil.saveBitmap(bitmap, new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath());
        }, MLog::e);


    }


}
