/*
 * Renders text as a QR code bitmap with ZXing and, optionally, overlays a logo at the center
 * scaled to one fifth of the code's width. The result is written to a file as a JPEG.
 * createQRImage drives the whole path, calls embedLogo only when a logo is given, and reports
 * success as a boolean.
 */
package com.branoro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 在二维码图片中心绘制logo
     *
     * @param mCode   二维码图片
     * @param avartar logo图片
     * @return 绘制后的图片
     */
    public static Bitmap embedLogo(Bitmap mCode, Bitmap avartar) {
        // A null or zero-sized code yields null; a null or zero-sized logo returns the code bitmap
        // itself, not a copy.
        if (mCode == null) {
            return null;
        }
        if (avartar == null) {
            return mCode;
        }
        int mCodeWidth = mCode.getWidth();
        int mCodeHeight = mCode.getHeight();
        int avartarWidth = avartar.getWidth();
        int avartarHeight = avartar.getHeight();
        if (mCodeWidth == 0 || mCodeHeight == 0) {
            return null;
        }
        if (avartarWidth == 0 || avartarHeight == 0) {
            return mCode;
        }
        // The scale factor makes the logo one fifth of the code's width. Example: a 500 px code
        // and a 200 px logo give 500/5/200 = 0.5, so the logo is drawn 100 px wide. The same
        // factor applies to height, which keeps the logo's aspect ratio.
        float sx = mCodeWidth * 1.0F / 5.0F / avartarWidth;

        Bitmap bitmap = Bitmap.createBitmap(mCodeWidth, mCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(mCode, 0, 0, null);
            // The code was drawn before the scale, so it stays full size. Scaling about the center
            // and then drawing the logo at its unscaled centered position keeps the logo centered.
            canvas.scale(sx, sx, mCodeWidth / 2, mCodeHeight / 2);
            canvas.drawBitmap(avartar, (mCodeWidth - avartarWidth) / 2, (mCodeHeight - avartarHeight) / 2, null);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            // Any drawing failure returns null, which createQRImage treats as failure.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }


    /**
     * 根据字符串生成二维码图片并保存至本地
     *
     * @param content             二维码内容
     * @param widthPix            二维码图片宽 单位像素
     * @param heightPix           二维码图片高 单位像素
     * @param logoBm              二维码中心的Logo图标（可以为null）
     * @param filePath            用于存储二维码图片的文件路径
     * @return 生成二维码及保存文件是否成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return false;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // Margin 0 leaves no blank border around the modules. L is the lowest of the four
            // error-correction levels listed below.
            hints.put(EncodeHintType.MARGIN, 0);
            // 容错率 L：7% M：15% Q：25% H：30%
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major buffer indexed y*width+x; set modules become opaque black and all others
            // opaque white. width*height must fit in an int.
            int[] pixels = new int[widthPix * heightPix];
            // 逐个像素填充二维码的黑白点
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = embedLogo(bitmap, logoBm);//添加logo
            }
            if (bitmap == null) {
                return false;
            }
            // The stream is closed in finally even if compress fails or throws. The output is JPEG
            // at quality 100, whatever extension filePath has.
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                return result;
            } finally {
                out.close();
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
