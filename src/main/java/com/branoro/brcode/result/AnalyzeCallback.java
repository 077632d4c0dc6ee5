package com.branoro.brcode.result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.brcode.activity.ScanFragment;
import com.google.zxing.Result;

/**
 * Hears what a scanner finds: a code read from the camera or a picture, a picture without one,
 * and the scanner screen's life and clicks.
 */
public interface AnalyzeCallback {

    void onAnalyzeSuccess(@Nullable Bitmap bitmap, @NonNull Result result);

    /** A picture handed to the scanner holds no code. */
    void onAnalyzeFailed(@Nullable Bitmap bitmap);

    /** A camera frame held no code; the scanner goes on. */
    default void onDecodeFailed(@Nullable Bitmap bitmap) {
    }

    /** A result for the scanner's fragment; true when handled here. */
    boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data);

    default void onViewCreated(@NonNull Fragment fragment, @NonNull View view) {
    }

    default void onClick(@NonNull View v, @Nullable Fragment fragment) {
    }

    default void onDestroy() {
    }
}
