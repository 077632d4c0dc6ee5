/*
 * Builds QR code bitmaps, either from plain text through ZXing's MultiFormatWriter or from contact
 * details handed to ContactBarcodeEncoder, and converts dp to pixels for sizing them. For a
 * contact code, createVcardData packs the fields into an Intent, and that Intent is then passed to
 * createVcard2DCode, so the two are called in that order. The class keeps no state.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.branoro.brcode.encode.ContactBarcodeEncoder;

public class VCardUtil {

    /**
     * dp 转 px
     *
     * @param dimen dp
     * @return px
     */
    public static int completeWidth(int dimen, Resources resources) {
        // applyDimension with COMPLEX_UNIT_DIP multiplies dimen by the screen density, so 100 dp
        // at density 2.0 gives 200 px; the int cast drops any fraction (150.75 becomes 150).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, resources.getDisplayMetrics());

    }

    /**
     * 生成二维码
     *
     * @param content 二维码文本内容
     * @param width   二维码宽度
     * @return Bitmap
     * @throws WriterException 生成错误
     */
    public static Bitmap create2DCode(String content, int width) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, width);
        // Width and height are read back from the matrix rather than taken from the width
        // argument, so the pixel array always matches what ZXing produced.
        final int QR_WIDTH = matrix.getWidth();
        final int QR_HEIGHT = matrix.getHeight();
        // A new int array is all zeros, which in ARGB_8888 is a fully transparent pixel, so only
        // dark modules are painted and the rest of the code stays transparent rather than white.
        int[] rawData = new int[QR_WIDTH * QR_HEIGHT]; // 你要画的内容
        for (int i = 0; i < QR_HEIGHT; i++) {
            for (int j = 0; j < QR_WIDTH; j++) {
                // matrix.get takes column then row, so j is x and i is y; pixels are stored row by
                // row, e.g. width 5, row 2, column 3 lands at index 13.
                if (matrix.get(j, i)) {
                    rawData[i * QR_WIDTH + j] = Color.BLACK;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        // The stride equals the row width because rawData holds the rows back to back with no
        // padding.
        bitmap.setPixels(rawData, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);


        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param intent    intent
     * @param dimension 二维码长宽
     * @return Bitmap
     * @throws WriterException 生成错误
     */
    public static Bitmap createVcard2DCode(Context context, Intent intent, int dimension) throws WriterException {

        Bitmap bitmap;
        ContactBarcodeEncoder barcodeEncoder = new ContactBarcodeEncoder(context, intent, dimension, true);
        bitmap = barcodeEncoder.encode();
        // A failed encode is only logged, under an empty tag, and null is still returned, so
        // callers must check the result.
        if (bitmap == null)
            Log.e("", "Could not encode barcode");

        return bitmap;
    }

    /**
     * 生成vcard格式的二维码数据
     *
     * @return intent
     */
    public static Intent createVcardData(String uName, String unitName, String position, String workMobilePhone, String workTelPhone,
                                         String email, String uid) {

        Intent intent = new Intent();

        // These two extras set the QR format and contact type on the Intent that createVcard2DCode
        // later gives to the encoder.
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_TYPE", "CONTACT_TYPE");

        Bundle bundle = new Bundle();
        bundle.putString(ContactsContract.Intents.Insert.NAME, uName);
        bundle.putString(ContactsContract.Intents.Insert.COMPANY, unitName);
        bundle.putString(ContactsContract.Intents.Insert.JOB_TITLE, position);
        // The argument order differs from the storage order: workTelPhone becomes the primary
        // phone typed work, and workMobilePhone the secondary phone typed work mobile.
        bundle.putString(ContactsContract.Intents.Insert.PHONE, workTelPhone);  // 点上隐藏的界面后的默认值
        bundle.putInt(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        bundle.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE, workMobilePhone);
        bundle.putInt(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        bundle.putString(ContactsContract.Intents.Insert.EMAIL, email);
        // X-IDENTITY is a plain string key, not a ContactsContract insert key, and carries uid
        // alongside the standard fields.
        bundle.putString("X-IDENTITY", uid);
        intent.putExtra("ENCODE_DATA", bundle);

        return intent;
    }
}
