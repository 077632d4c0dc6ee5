/*
 * Stand-in for the live-detection SDK's screen (com.livedetect.LiveDetectActivity), a device-side
 * check of a face before the front camera that no registry serves. It checks nothing: it answers
 * at once with what its callers read through FinanceEvent, a passed check (isSuccess, errCode 0)
 * and the face's photo (imgUrl), here a blank frame as JPEG.
 */
package com.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class LiveDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, photo);
        Bundle result = new Bundle();
        result.putBoolean("isSuccess", true);
        result.putInt("errCode", 0);
        result.putByteArray("imgUrl", photo.toByteArray());
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
