package com.drarelio.api.iminect;

import java.nio.ByteBuffer;

/**
 * Thin wrappers over NativeMethods. Each returns outArg.mData, which is null when the native call
 * left it unset.
 */
public class Utils {

    /**
     * YUV422 frame to rgb888.
     *
     * @param frame color frame
     * @return converted data
     */
    public static ByteBuffer yuv422ToRGB888(ImiDevice.ImiFrame frame) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        NativeMethods.yuv422ToRGB888(frame.getData(), frame.getWidth(),
                frame.getHeight(),frame.getSize(), outArg);
        return outArg.mData;
    }

    /**
     * depth data to rgb888
     *
     * @param imiImageFrame depth frame
     * @param needHistEqu  true : perform Histogram Equalization to depth data
     * @param blurEnabled second conversion flag passed to native code
     * @return converted data
     */
    public static ByteBuffer depth2RGB888(ImiDevice.ImiFrame imiImageFrame, boolean needHistEqu,
                                          boolean blurEnabled) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        // blurEnabled is forwarded as the native isDivide argument.
        NativeMethods.depth2RGB888(imiImageFrame.getData(), imiImageFrame.getWidth(),
                imiImageFrame.getHeight(), outArg, needHistEqu, blurEnabled);
        return outArg.mData;
    }

    /**
     * depth data to rgb888
     *
     * @param imiImageFrame depth frame
     * @param needHistEqu  true : perform Histogram Equalization to depth data
     * @param blurEnabled second conversion flag passed to native code
     * @return converted data
     */
    public static ByteBuffer depth2RGB8882(ImiDevice.ImiFrame imiImageFrame, boolean needHistEqu,
                                          boolean blurEnabled) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        NativeMethods.depth2RGB8882(imiImageFrame.getData(), imiImageFrame.getWidth(),
                imiImageFrame.getHeight(), outArg, needHistEqu, blurEnabled);
        return outArg.mData;
    }

    /**
     * depth data to rgb888
     *
     * @param depthData depth data
     * @param width frame width
     * @param hegiht frame height
     * @param needHistEqu  true : perform Histogram Equalization to depth data
     * @param blurEnabled second conversion flag passed to native code
     */
    public static ByteBuffer depth2RGB888(ByteBuffer depthData,
                                          int width, int hegiht, boolean needHistEqu,
                                          boolean blurEnabled) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        NativeMethods.depth2RGB888(depthData, width, hegiht, outArg, needHistEqu, blurEnabled);
        return outArg.mData;
    }

    /**
     * depth ext to rgb888
     *
     * @param imiImageFrame depth frame
     * @return converted data
     */
    public static ByteBuffer depthx2RGB888(ImiDevice.ImiFrame imiImageFrame) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        NativeMethods.depthx2RGB888(imiImageFrame.getData(), imiImageFrame.getWidth(),
                imiImageFrame.getHeight(), outArg);
        return outArg.mData;
    }

    /**
     * depth ext to rgb888
     *
     * @param depthData depth data
     * @param width frame width
     * @param hegiht frame height
     */
    public static ByteBuffer depthx2RGB888(ByteBuffer depthData,
                                          int width, int hegiht) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        NativeMethods.depthx2RGB888(depthData, width, hegiht, outArg);
        return outArg.mData;
    }



    public static ByteBuffer yuv420sp2RGB(ImiDevice.ImiFrame imiImageFrame) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        ByteBuffer buffer = imiImageFrame.getData();
        int width = imiImageFrame.getWidth();
        int height = imiImageFrame.getHeight();
        if (buffer != null ) {
            // YUV420 semi-planar uses 1.5 bytes per pixel, so 640x480 needs exactly 460800 bytes.
            // Any other capacity, or a null buffer, skips conversion and returns null. The check
            // uses capacity, not remaining bytes.
            if (width * height * 1.5 == buffer.capacity())
                NativeMethods.yuv420sp2RGB888(buffer, width, height, outArg);
        }
        return outArg.mData;
    }

    public static ByteBuffer ir2RGB888(ImiDevice.ImiFrame imiImageFrame, boolean isWide) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        // isWide is forwarded as the native isDivide argument.
        NativeMethods.ir2RGB888(imiImageFrame.getData(), imiImageFrame.getWidth(),
                imiImageFrame.getHeight(), isWide, outArg);
        return outArg.mData;
    }


    public static ByteBuffer ir2RGB888(ByteBuffer irData, int width, int height, boolean isWide) {
        OutArg<ByteBuffer> outArg = new OutArg<>();
        NativeMethods.ir2RGB888(irData, width, height, isWide, outArg);
        return outArg.mData;
    }

    public static int frameDataCheck(ImiDevice.ImiFrame imiImageFrame) {
        // map the stream type to the native frame type code
        int type;
        if (imiImageFrame.getType() == ImiDevice.ImiStreamType.DEPTH.toNative()) {
            type = 0;
        } else if (imiImageFrame.getType() == ImiDevice.ImiStreamType.IR.toNative()) {
            type = 1;
        } else if (imiImageFrame.getType() == ImiDevice.ImiStreamType.COLOR.toNative()) {
            type = 2;
        } else if (imiImageFrame.getType() == ImiDevice.ImiStreamType.USER_INDEX_SKELETON.toNative()) {
            type = 3;
        } else {
            // Other stream types return the error code without calling native code. The codes 0 to
            // 3 above must match what the native frameDataCheck expects.
            return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
        }
        return NativeMethods.frameDataCheck(type, imiImageFrame.getData(), imiImageFrame.getWidth(),
                imiImageFrame.getHeight());
    }

}
