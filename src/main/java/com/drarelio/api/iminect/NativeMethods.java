/*
 * Declares the SDK's JNI entry points as static native methods, plus one Java helper that logs
 * failed statuses. Most calls take a long device, stream, camera or recorder handle and return an
 * int, which checkReturnStatus can wrap inline. Other results travel through OutArg holders:
 * callers such as Utils create an OutArg, pass it in, then read mData, which stays null if nothing
 * was stored.
 */
package com.drarelio.api.iminect;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class NativeMethods {

    /**
     * Utils.frameDataCheck maps the depth, IR, color and user-index-skeleton stream types to codes
     * 0 to 3 before calling this, and returns early for any other type.
     */
    public static native int frameDataCheck(int type, ByteBuffer data ,int width, int height);

    /**
     * Mode lists pass through a caller-created ArrayList argument rather than through the int
     * return value.
     */
    public static native int nativeGetCameraSupportFrameModes(long handle, ArrayList<ImiCameraFrameMode> arrayList);

    public static native int imiGetDevProperty(long handle, int imiProperty, ByteBuffer buffer);

    public static native int imiSetDevProperty(long handle, int imiProperty, ByteBuffer buffer);

    /**
     * Boolean, int, float and byte property reads each have their own entry point, taking an
     * OutArg of the matching boxed type. Unboxing an unset mData into a primitive throws
     * NullPointerException.
     */
    public static native int imiGetBooeanDeviceProperty(long handle, int imiProperty,
                                                        OutArg<Boolean> outArg);
    public static native int imiGetSupportFrameMode(long handle, int imiStreamType,
                                             ArrayList<ImiFrameMode> imiVideoModeList);

    public static native int nativeImiCamGetIntProperty(long handle, int imiProperty,
                                                        OutArg<Integer> result);
    public static native int nativeImiCamGetByteProperty(long handle, int imiProperty,
                                                        OutArg<Byte> result);

    public static native int nativeSetCameraMirrorCapability(long handle, boolean mirror);

    public static native int nativeTakeCameraPhoto(long handle, String path);

    public static native int nativeCloseCamera(long handle);

    public static native int nativeImiCamSetIntProperty(long handle, int imiUvcProperty, int value);

    public static native int nativeImiCamSetByteProperty(long handle, int imiUvcProperty, byte value);

    /**
     * This camera path opens from an ImiDevice object, and the later camera calls take a long
     * handle.
     */
    public static native int nativeOpenCamera(ImiDevice imiDevice);

    public static native int nativeOpenCamera2(ImiDevice imiDevice, int streamType, int width, int height,
                                               int videoFormat, int mark, String Uri);

    /**
     * The frame readers order their arguments differently: here the timeout comes second, while
     * imiReadNextFrame takes it last. imiWaitForStreams takes an int timeout rather than a long.
     */
    public static native int nativeReadNextFrame(long handle, long timeout, OutArg<ImiCameraFrame> imiCameraFrameOutArg);

    public static native int nativeStartCameraStream(long handle, int streamType, int width, int height, int frameRate);

    public static native int nativeStopCameraStream(long handle);

    public static native int nativeSetFramesSync(long handle, boolean sync);

    /**
     * These conversions return void, so the RGB888 buffer is exchanged only through the OutArg,
     * and Utils returns its possibly null mData.
     */
    public static native void depthx2RGB888(ByteBuffer depthData, int width, int height,
                                            OutArg<ByteBuffer> outColor);

    public static native void yuv422ToRGB888(ByteBuffer data, int width, int height, int size,
                                             OutArg<ByteBuffer> outColor);

    public static native void depth2RGB888(ByteBuffer depthData, int width, int height,
                                           OutArg<ByteBuffer> outDepth, boolean isHistogram, boolean isDivide);

    public static native void depth2RGB8882(ByteBuffer depthData, int width, int height,
                                            OutArg<ByteBuffer> outDepth, boolean isHistogram, boolean isDivide);

    public static native void ir2RGB888(ByteBuffer irData, int width, int height, boolean isDivide,
                                        OutArg<ByteBuffer> outColor);

    public static native int imiReadNextFrame(long streamHandle, OutArg<ImiImageFrame> frameOutArg,
                                              long timeout);

    public static native void yuv420sp2RGB888(ByteBuffer data, int width, int height,
                                              OutArg<ByteBuffer> out);

    public static native void imiReleaseFrame(long handle);


    /* device function */
    public static final native int imiOpenDevice(String uri, ImiDevice imiDevice, int flag);
    public static final native int imiOpenDevice2(int videoForamt, int width, int height, String path, ImiDevice imiDevice, int flags);

    public static native int imiSaveRawData(int type, ByteBuffer data, int width, int height, int size);

    public static native int imiSavePicture(int type, ByteBuffer d, int width, int height);

    public static native int imiCloseDevice(long handle);

    public static native int imiGetVersion(long deviceHandle, ImiVersions versions);

    public static native int imiSetFrameMode(long streamHandle, int imiStreamType, int width,
                                             int height, int fps, int videoFormat, int flags);

    public static native ImiDeviceAttribute[] imiGetDeviceList();

    public static native int imiInitialize();
    public static native int imiInitialize2(int curLevel, int maxLogFileSize, String logPath);

    public static native void imiDestroy();

    /**
     * The overload is chosen by the Java type of value. Passing 1 selects the int version and 1f
     * the float version, while the byte version needs an explicit (byte) cast.
     */
    public static native int imiSetDeviceProperty(long handle, int imiProperty, boolean value);

    public static native int imiSetDeviceProperty(long handle, int imiProperty, int value);

    public static native int imiSetDeviceProperty(long handle, int imiProperty, float value);

    public static native int imiSetDeviceProperty(long handle, int imiProperty, byte value);

    public static native int imiSetImageRegistration(long handle, boolean enable);

    public static native boolean imiIsImageRegistrationEnable(long deviceHandle);

    /**
     * The OutArg<Long> is the slot for the stream handle that imiCloseStream, imiReadNextFrame and
     * imiSetFrameMode take.
     */
    public static native int imiOpenStream(long handle, int imiStreamType,
                                           OutArg<Long> streamHandleOut);

    public static native int imiCloseStream(long streamHandle);

    public static native int imiSetDeviceUpgrade(long handle, boolean fwupgrade);

    public static native int imiTakePhoto(String fileName);

    public static native int imiSetUpgradeChannelCode(String code);

    public static native int imiRecorderAttachStream(long recordHandle, long streamHandle,
                                                     int imiStreamType, boolean isFrameSync);

    /**
     * Recorder creation takes an ImiRecordStream object, while attach, start, stop and destroy
     * take a long recorder handle.
     */
    public static native int imiCreateRecorder(String fileName, ImiRecordStream recorder);

    public static native int imiRecorderStart(long recorder);

    public static native int imiRecorderStop(long recorder);

    public static native int imiDestroyRecorder(long recorder);

    public static native int imiSetLogOutputDir(String path);

    public static native int imiSetLogLevel(int level);

    public static native int imiDeviceStatusChange(int msgId, int deviceIndex, int status, int error, int category);

    public static native int imiWaitForStreams(long[] streamsHandle,
                                               OutArg<Long> readyStreamHandleOut, int timeout);

    public static native int imiGetIntDeviceProperty(long handle, int imiProperty,
                                                     OutArg<Integer> outArg);
    public static native int imiGetFloatDeviceProperty(long handle, int imiProperty,
                                                       OutArg<Float> outArg);

    public static native int imiGetCurrentFrameMode(long handle, int imiStreamType, ImiFrameMode frameMode);

    public static native int imiDeviceStartUpgrade(long handle);

    public static native int imiDeviceStartUpgradeOffLine(long handle, String firmwarePath, String bridgePath, String uvcPath);

    public static native int imiDeviceRequestUpgrade(long handle);

    /**
     * The two coordinate conversions take opposite vector types, ImiVector4I to ImiVector4 and
     * back. Each also takes the frame width and height and an OutArg for the result.
     */
    public static native void imiConvertCoordinateDepthToWorld(ImiVector4I source, int width, int height, OutArg<ImiVector4> target);

    public static native void imiConvertCoordinateWorldToDepth(ImiVector4 source, int width, int height, OutArg<ImiVector4I> target);

    /**
     * Returns status unchanged so that a call can be wrapped inline, and logs only negative
     * statuses, with the last error in hex. For example, status -1 with code 255 logs
     * [status:-1],[CODE:ff], and a code of -2 prints as fffffffe.
     */
    public static int checkReturnStatus(int status){
        if (status < 0){
            int code = imiGetLastError();
            Log.e("NATIVE", "[status:"+status+"],[CODE:"+Integer.toHexString(code)+"]");
        }
        return status;
    }

    public static native int imiGetLastError();

    public static native String imiGetErrorString(int code);


    public static native void imiGetSkeletonJointOrientation(ImiVector4[] src,  OutArg<ImiSkeletonJointOrientation> result) ;


    /**
     * Takes a caller-allocated FloatBuffer as its output argument rather than an OutArg, after the
     * frame buffer, its size, bytes per pixel, four float camera parameters and a unit scale.
     */
    public static native int imiConvertDepthToPointCloud(ByteBuffer data, int width, int height, int bpp, float fx, float fy, float cx, float cy, float unit, FloatBuffer out);
}
