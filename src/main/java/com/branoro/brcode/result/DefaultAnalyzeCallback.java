package com.branoro.brcode.result;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.brcode.activity.ScanFragment;

/**
 * The base of a scanner's callbacks: it holds the screen's context and handles no activity result.
 */
public abstract class DefaultAnalyzeCallback implements AnalyzeCallback {

    protected final Context context;

    public DefaultAnalyzeCallback(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
        return false;
    }
}
