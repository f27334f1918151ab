/*
 * Polls color frames from a depth camera device on whatever thread runs it, for as long as a
 * volatile flag stays set. For frames in RGB24 format it copies the pixel bytes into a bitmap and
 * tries to decode a QR or bar code from it. It hands the first non-empty text to the listener and
 * clears the flag, which ends the loop. The constructor reads the color frame mode once and sets
 * the flag, so the object can go straight to a thread. Calling onDestroy from another thread stops
 * it.
 */
package com.lorrovex.insist.wxfacepay.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.Result;
import com.drarelio.api.iminect.ImiDevice;
import com.drarelio.api.iminect.ImiFrameMode;
import com.drarelio.api.iminect.ImiFrameType;
import com.drarelio.api.iminect.Utils;
import com.lorrovex.insist.wxfacepay.utils.BitmapUtil;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

import java.nio.ByteBuffer;

public class SimpleViewer implements Runnable {

    /**
     * Volatile so that a write from onDestroy on another thread, or from scanningImage, is seen by
     * the loop in run on its next check.
     */
    private volatile boolean mShouldRun = false;

    private ImiDevice mDevice;
    private ImiFrameType mFrameType;
    /**
     * Read once in the constructor, so drawColor keeps dispatching on the format that was current
     * at construction.
     */
    private ImiFrameMode mCurrentMode;
    private Context mContext;
    private ScanQrCodeListener mScanQrCodeListener;
    private static final String TAG = "camera";

    public SimpleViewer(ImiDevice device, ImiFrameType frameType, ScanQrCodeListener mScanQrCodeListener) {
        this.mDevice = device;
        this.mFrameType = frameType;
        this.mScanQrCodeListener = mScanQrCodeListener;
        mCurrentMode = device.getCurrentFrameMode(ImiDevice.ImiStreamType.COLOR);
        onStart();
    }


    @Override
    public void run() {
        // The flag is checked once per pass, so after it is cleared the current read (timeout
        // argument 25) and any frame it returned still finish before the thread exits. A null
        // frame means nothing arrived within the wait, and the loop simply polls again.
        while (mShouldRun) {
            ImiDevice.ImiFrame frame = mDevice.readNextFrame(
                    ImiDevice.ImiStreamType.COLOR, 25);
            if (frame != null) {
                drawColor(frame);
            }
        }
    }

    private void drawColor(ImiDevice.ImiFrame colorFrame) {
        colorFrame.getData();
        // Only the RGB24 branch reaches scanningImage; the H264 and YUV420SP branches never decode
        // a code.
        switch (mCurrentMode.getFormat()) {
            case IMI_PIXEL_FORMAT_IMAGE_H264:
                Log.e(TAG, "IMI_PIXEL_FORMAT_IMAGE_H264: ");
                break;
            case IMI_PIXEL_FORMAT_IMAGE_YUV420SP:
                Log.e(TAG, "IMI_PIXEL_FORMAT_IMAGE_YUV420SP: ");
                Utils.yuv420sp2RGB(colorFrame);
                break;
            case IMI_PIXEL_FORMAT_IMAGE_RGB24:

                scanningImage(colorFrame);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the flag before calling the listener, so the loop stops after this frame; the
     * callback runs on the polling thread. Any exception is logged and swallowed, so one bad frame
     * does not end the loop.
     */
    public Result scanningImage(ImiDevice.ImiFrame colorFrame){
        try {
            // 扫描二维码/条形码
            byte[] bytes=conver(colorFrame.getData());
            Bitmap bitmap= BitmapUtil.createMyBitmap(bytes,colorFrame.getWidth(),colorFrame.getHeight());
            String texts =QRHelper.getResult(bitmap);
            Log.e(TAG, "scanningImage: "+texts );
            if (!TextUtils.isEmpty(texts)) {
                mShouldRun=false;
                mScanQrCodeListener.onScanSuccess(texts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG,"报错了: "+e.toString());
        }
        return null;
    }

    /**
     * Copies the remaining bytes of the buffer; returns null for a read-only buffer.
     */
    public static byte[] conver(ByteBuffer byteBuffer) {
        byte[] bytes;
        // Counts the bytes between position and limit. For example, position 0 and limit 921600 (a
        // 640x480 RGB24 frame at 3 bytes per pixel) gives 921600 bytes. get(bytes) then advances
        // the position to the limit.
        int len = byteBuffer.limit() - byteBuffer.position();
        bytes = new byte[len];
        if (byteBuffer.isReadOnly()) {
            return null;
        } else {
            byteBuffer.get(bytes);
        }
        return bytes;

    }

    public void onStart() {
        if (!mShouldRun) {
            mShouldRun = true;
        }
    }

    public void onDestroy() {
        //使结束线程
        mShouldRun = false;
    }

    public interface ScanQrCodeListener {
        void onScanSuccess(String scanQRCode);
    }
}
