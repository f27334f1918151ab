/*
 * Encodes text as a QR code with ZXing and renders the resulting bit matrix into an ARGB Android
 * bitmap. It also packs raw three-byte RGB pixel data into an opaque bitmap. Both methods are
 * stateless and fill a row-major pixel array before handing it to Bitmap.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * 生成二维码图片
     *
     * @param content 二维码内容
     * @param width   宽
     * @param height  高
     * @return 二维码，生成失败返回 null
     */
    public static Bitmap create2DCoderBitmap2(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode, and a margin of 1 keeps only a narrow quiet border
        // around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // The array is sized from the matrix rather than from width and height, since the
            // encoder decides the final matrix size.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * RGB24 数据（每个像素 R、G、B 三个字节）转为图片
     */
    public static Bitmap createMyBitmap(byte[] rgb, int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            // Masking with 0xff turns Java's signed bytes into 0..255, so bytes 0xFF, 0x80, 0x00
            // give colour 0xFFFF8000 with alpha forced opaque. The array must hold at least
            // width*height*3 bytes.
            int r = rgb[i * 3] & 0xff;
            int g = rgb[i * 3 + 1] & 0xff;
            int b = rgb[i * 3 + 2] & 0xff;
            colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }
}
