package com.branoro.brcode.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.branoro.brcode.result.AnalyzeCallback;

/**
 * A scanner screen (a fragment): it reads codes from the camera, or from a picture handed to it,
 * and tells its callback what it finds.
 */
public interface ScanFragment {

    void setAnalyzeCallback(AnalyzeCallback analyzeCallback);

    /** true scans bar codes, false QR codes. */
    void setScanMode(boolean isBarcode);

    void decodeBitmap(Context context, Bitmap bitmap);

    void decodeFile(Context context, String filePath);
}
