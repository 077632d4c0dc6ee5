package com.tencent.tmf.scan.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the TMF scan SDK's image decoder (no registry serves the SDK): decodes a code in
 * a bitmap with ZXing on the calling thread and hands its text, or null, to the callback.
 * Only the members the app calls.
 */
public class FileDecoder {

    private static final FileDecoder INSTANCE = new FileDecoder();

    public static FileDecoder get() {
        return INSTANCE;
    }

    public void decode(Context context, long requestId, Bitmap bitmap, ValueCallback<String> callback) {
        String text = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels))), hints).getText();
            } catch (NotFoundException e) {
                text = null;
            }
        }
        callback.onReceiveValue(text);
    }
}
