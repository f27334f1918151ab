/*
 * Decodes a QR code or barcode from a bitmap. It copies the pixels into a ZXing luminance source,
 * binarizes it, and runs the multi-format reader, returning the text or null when no code is
 * found.
 */
package com.lorrovex.insist.wxfacepay.camera;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 识别图片中的二维码/条形码
 */
public class QRHelper {

    /**
     * @return 识别出的内容，没有识别到返回 null
     */
    public static String getResult(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel in ARGB form; a 1000 x 800 bitmap needs 800,000 ints, so large bitmaps
        // take a lot of memory here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // TRY_HARDER makes the reader spend more time searching, trading speed for a better chance
        // of finding a code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
