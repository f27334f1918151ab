/*
 * Drives a USB depth sensor, and on some models a separate UVC color camera, through one shared
 * instance that requests USB permission, opens native handles, starts and stops streams, reads
 * frames and gets or sets device properties. A caller gets the instance with getInstance after
 * ImiNect is initialized, calls open with a bit mask of stream types, and learns the result
 * through OpenDeviceListener, often from a background task thread. On the USB path each permission
 * grant starts a pool task, and with a UVC camera two tasks count down one latch that a third task
 * waits on before reporting. Each stream type has an ImiStream object that routes to the camera
 * handle for UVC color and to the device handle otherwise. Progress is shared through boolean
 * flags that the tasks and callers all read, close resets them for the next open, and destroy
 * drops the static maps so no instance method can be used afterwards.
 */
package com.drarelio.api.iminect;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Has a private constructor, so getInstance is the only way to get an object. The stream maps,
 * latches, status and driver info are static, so they are shared and destroy clears them even
 * while a caller still holds the old reference.
 */
public class ImiDevice {
    /**
     * add/removeDeviceStateListener hand this listener to the USB permission helper. Registration
     * only works while a helper exists, which is from the start of open until close.
     */
    public interface DeviceStateListener {
        /**
         * 设备状态回调
         *
         * @param deviceUri 设备USB的uri地址
         * @param state     设备状态
         */
        void onDeviceStateChanged(String deviceUri, ImiDeviceState state);
    }

    /**
     * Callbacks can come synchronously on the caller's thread, for argument, flag and file/net
     * driver outcomes, or later on a pool thread from openDeviceInTask or awaitInTask. Handle them
     * with that in mind.
     */
    public interface OpenDeviceListener {
        /**
         * 打开设备成功回调
         * 此回调返回表示设备视频流已经成功打开,可以正常读取图像了
         */
        void onOpenDeviceSuccess();

        /**
         * 打开设备失败回调
         *
         * @param error 错误信息
         */
        void onOpenDeviceFailed(String error);
    }

    /**
     * Set by setContext at the start of each open and nulled by close. The camera task uses it to
     * reach the app files directory when it writes the descriptor file.
     */
    private Context m_context = null;
    /**
     * Recreated by every open through setContext and destroyed by close. While it is null the
     * listener methods return false.
     */
    private ImiUsbPermissionHelper m_UsbHelper = null;
    /**
     * Kept so the background open tasks can report the result after the open call has returned.
     */
    private OpenDeviceListener m_openlistener = null;
    /**
     * The only Java writes reset this to -1. The native open calls receive this object.
     * getDeviceHandle hides the value and returns 0 while the device flag is false.
     */
    private long m_deviceHandle = -1;
    /**
     * Same pattern as the device handle. It addresses the UVC camera and is the target of the
     * frame-sync calls.
     */
    private long m_cameraHandle = -1;
    private ImiDeviceAttribute m_DeviceAttribute = null;
    /**
     * Set only in open, when the found device has a UVC interface. It moves COLOR to the camera
     * handle and makes open wait for two permissions and two tasks. close clears it.
     */
    private boolean bSupportUVC = false;
    /**
     * Cleared in open for one non-UVC device type that has no color stream, and set back to true
     * in close. While it is false, color frame modes, reads and mirror calls are refused.
     */
    private boolean bSupportColorStream = true;
    private boolean b_DeviceOpened = false;
    private boolean b_CameraOpened = false;
    /**
     * Guards against a second open while one is running. It also decides whether a failure is
     * recorded as an open_* or a startStream_* status code.
     */
    private boolean b_DeviceOpenning = false;
    /**
     * Makes a close that overlaps another close return IMI_NOT_PERMITTED instead of releasing
     * handles twice.
     */
    private boolean b_DeviceClosing = false;
    /**
     * open resets the two permission flags for each request, so a repeated device-grant callback
     * within one request is ignored. A repeated camera grant is only logged.
     */
    private boolean b_DevicePermissionGranted = false;
    private boolean b_CameraPermissionGranted = false;
    /**
     * Used only by the combined UVC path of startStream. A second call while the two start tasks
     * run returns IMI_NOT_PERMITTED.
     */
    private boolean b_StreamStarting = false;
    private boolean b_StreamStopping = false;
    /**
     * The user switch from setFramesSync. b_SyncFramesOn records the last state sent to the camera
     * so that syncFrames skips repeated requests.
     */
    private boolean b_EnableFramesSync = true;
    private boolean b_SyncFramesOn = false;
    /**
     * Cached exposure mode. setProperty and getProperty treat 0 as automatic and 1 as manual. It
     * starts at 0 and is updated only by a successful AE-mode set or get, so exposure-time access
     * is refused until then.
     */
    private int m_CameraAEMode = 0;
    /**
     * Each is -1 until its open or start task writes a result. awaitInTask reads them to choose
     * the failure message and the code it reports.
     */
    private int tmp_CameraErrorCode = -1;
    private int tmp_DeviceErrorCode = -1;
    /**
     * The device found by open. startStream and stream open/close use its type to decide on frame
     * sync and which pairs of streams may run together. It is null on the file/net driver path.
     */
    private ImiUsbPermissionHelper.ImiDeviceWrapper m_CurDeviceWrapper = null;
    /**
     * Captured from ImiNect only when the instance is created. A non-USB driver type sends open
     * through the synchronous URI path.
     */
    private static ImiDriverInfo m_driverInfo = null;
    /**
     * Each operation creates a new latch with a count of two, one per half (device and camera).
     * close nulls all three.
     */
    private static CountDownLatch m_openDeviceLatch = null;
    private static CountDownLatch m_startStreamLatch = null;
    private static CountDownLatch m_stopStreamLatch = null;
    /**
     * SFM and FSM are inverse maps filled in the constructor. SFM converts a stream type to the
     * native frame type for native calls, and FSM maps a frame's native type back to a stream type
     * when building an ImiFrame.
     */
    private static HashMap<ImiStreamType, ImiFrameType> SFM = null; // ImiStreamType To ImiFrameType Map
    private static HashMap<ImiFrameType, ImiStreamType> FSM = null; // ImiFrameType To ImiStreamType Map
    private static HashMap<ImiStreamType, String> streamNames = null;
    /**
     * Holds one ImiStream per stream type, created once in the constructor. close resets the
     * entries in place and does not replace them.
     */
    private static HashMap<ImiStreamType, ImiStream> m_Streams = null;
    private final int MIN_STREAM_FLAGS = 0;
    /**
     * The OR of every stream bit: 1|2|4|8|16|32|64 = 127. Because the bits are the seven lowest
     * powers of two, any value from 0 to 127 is a valid combination, so the range check in open,
     * startStream and stopStream is the only flag validation.
     */
    private final int MAX_STREAM_FLAGS = ImiStreamType.DEPTH.toNative() | ImiStreamType.COLOR.toNative() | ImiStreamType.IR.toNative()
            | ImiStreamType.DEPTH_SKELETON.toNative() | ImiStreamType.USER_INDEX_SKELETON.toNative() | ImiStreamType.SKELETON.toNative()
            | ImiStreamType.DEPTH_IR.toNative();
    /**
     * The only exposure times setProperty accepts. getSupportedExposureAbsoluteTimes returns this
     * same array object.
     */
    private int[] EXP_TIMES = {5000, 2500, 1250, 625, 312, 156, 78, 39, 20, 10, 5, 2, 1};
    /**
     * Start times used only to log how long each step took.
     */
    private long tmpDeviceTime = 0;
    private long tmpCameraTime = 0;
    /**
     * Set when the instance is created and cleared by destroy. openDeviceInTask checks it after
     * the native open so it does not go on working on a destroyed instance.
     */
    private static boolean b_Instance = false;
    /**
     * Created again by the constructor and nulled by destroy. Only the most recent status and
     * error code are kept.
     */
    private static ImiStatus m_Status = null;
    private static ImiDevice m_Device = null;

    /**
     * Holds the state of one stream type. Color on a UVC device goes through the camera handle and
     * the local frame mode; every other case opens a per-stream native handle on the device. It
     * reads the outer class's open flags and handles directly.
     */
    private class ImiStream {
        private ImiStreamType streamType = null;
        /**
         * -1 whenever the stream is closed. UVC color never sets it, because its frames come from
         * the camera handle.
         */
        private long streamHandle = -1;
        /**
         * The requested mode. It starts as 640x480 at 30 fps, may be replaced freely before the
         * device opens, and is applied when open() passes it back through setFrameMode.
         */
        private ImiFrameMode frameMode = null;
        /**
         * Null until getSupportFrameMode runs once a handle exists. While it is null, any
         * setFrameMode after the device opens fails validation.
         */
        private ArrayList<ImiFrameMode> supFrameModes = null;
        private boolean b_StreamOpened = false;
        /**
         * Used only for UVC color, where the mirror state is cached here and never read back from
         * the camera. It defaults to true.
         */
        private boolean b_StreamMirror = true;
        /**
         * Makes the first frame after each open be logged once. close and reset clear it.
         */
        private boolean b_GetFirstFrame = false;
        private int tmp_ErrorCode = 0;

        public ImiStream(ImiStreamType streamType) {
            this.streamType = streamType;
            resetFrameMode();
        }

        /**
         * close calls this for every stream, so the next open starts from the defaults. Any frame
         * mode the user chose is discarded.
         */
        public void reset() {
            streamHandle = -1;
            resetFrameMode();
            supFrameModes = null;
            b_StreamMirror = true;
            b_StreamOpened = false;
            b_GetFirstFrame = false;
            tmp_ErrorCode = 0;
        }

        /**
         * Every default is 640x480 at 30 fps. Only the format differs: depth, depth-skeleton,
         * user-index and skeleton share the 16-bit depth format, and IR and depth-IR have their
         * own.
         */
        private void resetFrameMode() {
            if (streamType == ImiStreamType.COLOR) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_RGB24, 640, 480, 30);
            } else if (streamType == ImiStreamType.DEPTH) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_DEP_16BIT, 640, 480, 30);
            } else if (streamType == ImiStreamType.IR) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_IR_16BIT, 640, 480, 30);
            } else if (streamType == ImiStreamType.DEPTH_SKELETON) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_DEP_16BIT, 640, 480, 30);
            } else if (streamType == ImiStreamType.USER_INDEX_SKELETON) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_DEP_16BIT, 640, 480, 30);
            } else if (streamType == ImiStreamType.SKELETON) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_DEP_16BIT, 640, 480, 30);
            } else if (streamType == ImiStreamType.DEPTH_IR) {
                frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_DEP_IR_16BIT, 640, 480, 30);
            }
        }

        /**
         * Checks run in this order: store the mode without checks while the device is closed;
         * refuse while the stream runs; refuse color on a device without it; refuse a mode not in
         * the supported list; store UVC color locally; otherwise send it to the device. For
         * example, a DEPTH mode set before open returns IMI_OK right away and is validated later
         * when open() calls this again.
         */
        public int setFrameMode(ImiFrameMode mode) {
            int ret = ImiErrorCode.IMI_OK.toNative();
            if ((streamType == ImiStreamType.COLOR) && !b_DeviceOpened && !b_CameraOpened) {
                frameMode = mode;
                return ret;
            }
            // Without a device handle nothing can be validated yet. The mode is recorded, and
            // open() runs it through the checks below once the handle exists.
            if (!b_DeviceOpened) {
                frameMode = mode;
                return ret;
            }
            // A running stream keeps its mode. The caller has to stop the stream first, and gets
            // IMI_NOT_PERMITTED plus a status code until then.
            if (b_StreamOpened) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_stream_is_running, ImiErrorCode.IMI_NOT_PERMITTED.toNative());
                String msg = streamNames.get(streamType) + " Stream is running, if setFrameMode please stop stream first";
                ImiLog.w(msg);
                return ImiErrorCode.IMI_NOT_PERMITTED.toNative();
            }

            if ((streamType == ImiStreamType.COLOR) && !bSupportColorStream) {
                ImiLog.e("setFrameMode:this Device is not support Color stream");
                ret = ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
                return ret;
            }

            // Only format and resolution are compared, not frame rate. For example, 640x480 RGB24
            // at 15 fps passes when the list holds 640x480 RGB24 at 30 fps.
            if (!isFrameModeValid(mode, supFrameModes)) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_mode_invalid, ImiErrorCode.IMI_INVALID_PARAM.toNative());
                String msg = "frameMode for " + streamNames.get(streamType) + " Stream is invalid";
                ImiLog.e(msg);
                return ImiErrorCode.IMI_INVALID_PARAM.toNative();
            }

            // UVC color is not sent to the device. The stored mode is converted by
            // FrameModeToCameraFrameMode and sent when the camera stream starts.
            if ((streamType == ImiStreamType.COLOR) && bSupportUVC) {
                frameMode = mode;
                return ImiErrorCode.IMI_OK.toNative();
            }


            // The mode is stored only when the native call returns 0, so a rejected mode leaves
            // the previous one in place.
            ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetFrameMode(m_deviceHandle, SFM.get(streamType).toNative(),
                    mode.getResolutionX(), mode.getResolutionY(), mode.getFramerate(),
                    mode.getFormat().toNative(), 0));
            if (ret == 0) {
                frameMode = mode;
            } else {
                // Chooses the open_* or startStream_* variant of the failure code, so
                // getRuntimeStatus shows whether the failure happened during open or during a
                // later startStream.
                switch (streamType) {
                    case COLOR:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_Color_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_Color_Failed, ret);
                        }
                        break;
                    case DEPTH:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_Depth_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_Depth_Failed, ret);
                        }
                        break;
                    case IR:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_IR_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_IR_Failed, ret);
                        }
                        break;
                    case DEPTH_SKELETON:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_DepthSK_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_DepthSK_Failed, ret);
                        }
                        break;
                    case USER_INDEX_SKELETON:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_UserIndex_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_UserIndex_Failed, ret);
                        }
                        break;
                    case SKELETON:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_Skeleton_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_Skeleton_Failed, ret);
                        }
                        break;
                    case DEPTH_IR:
                        if (b_DeviceOpenning) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_setFrameMode_Depth_IR_Failed, ret);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_setFrameMode_Depth_IR_Failed, ret);
                        }
                        break;
                }
                String msg = streamNames.get(streamType) + " SetFrameMode failed ret = " + ret;
                ImiLog.e(msg);
            }

            return ret;
        }

        /**
         * The same stored frameMode object is returned each time, so callers share it with this
         * stream. With the device open, the native query receives that object and its return value
         * is ignored.
         */
        public ImiFrameMode getCurrentFrameMode() {
            if ((streamType == ImiStreamType.COLOR) && !b_DeviceOpened && !b_CameraOpened) {
                return frameMode;
            }

            if (!b_DeviceOpened) {
                return frameMode;
            }

            // the UVC color stream keeps its frame mode locally
            if ((streamType != ImiStreamType.COLOR) || !bSupportUVC) {
                NativeMethods.imiGetCurrentFrameMode(m_deviceHandle, SFM.get(streamType).toNative(), frameMode);
            }

            return frameMode;
        }

        /**
         * Returns null until the handle this stream needs is open: the camera for UVC color, the
         * device otherwise. Each call clears and refills the same list object, which is also the
         * list setFrameMode validates against.
         */
        public ArrayList<ImiFrameMode> getSupportFrameMode() {
            if (streamType == ImiStreamType.COLOR) {
                if (bSupportUVC) {
                    if (!b_CameraOpened) {
                        return null;
                    }
                } else {
                    if (!b_DeviceOpened) {
                        return null;
                    }
                }
                if (!bSupportColorStream) {
                    ImiLog.e("getSupportFrameMode:this Device is not support Color stream");
                    return null;
                }
            } else {
                if (!b_DeviceOpened) {
                    return null;
                }
            }

            if (supFrameModes == null) {
                supFrameModes = new ArrayList<ImiFrameMode>();
            }
            // Clearing first means repeated queries do not collect duplicate entries.
            supFrameModes.clear();

            if ((streamType == ImiStreamType.COLOR) && bSupportUVC) {
                ArrayList<ImiCameraFrameMode> tmpmodes = new ArrayList<ImiCameraFrameMode>();
                // Camera modes are converted one by one to ImiFrameMode, and unknown camera
                // formats become RGB24 there.
                NativeMethods.nativeGetCameraSupportFrameModes(m_cameraHandle, tmpmodes);
                for (int i = 0; i < tmpmodes.size(); i++) {
                    supFrameModes.add(CameraFrameModeToFrameMode(tmpmodes.get(i)));
                }
            } else {
                NativeMethods.checkReturnStatus(NativeMethods.imiGetSupportFrameMode(m_deviceHandle, SFM.get(streamType).toNative(), supFrameModes));
            }

            return supFrameModes;
        }

        /**
         * Returns false and logs when the list was never filled, which is what happens if
         * getSupportFrameMode has not run since the handle was opened.
         */
        private boolean isFrameModeValid(ImiFrameMode mode, ArrayList<ImiFrameMode> m_supModes) {
            if (m_supModes != null) {
                boolean valid = false;
                for (int i = 0; i < m_supModes.size(); i++) {
                    if ((mode.getFormat() == m_supModes.get(i).getFormat()) &&
                            (mode.getResolutionX() == m_supModes.get(i).getResolutionX()) &&
                            (mode.getResolutionY() == m_supModes.get(i).getResolutionY())) {
                        valid = true;
                        break;
                    }
                }
                return valid;
            } else {
                ImiLog.e(streamNames.get(streamType) + " supModes == null");
                return false;
            }
        }

        /**
         * If the stream is already open, returns IMI_OK without applying the stored mode again.
         * Otherwise it first re-applies the stored mode through setFrameMode, then starts the
         * camera stream or opens a device stream. A failed setFrameMode is only logged, because
         * the start call's result replaces ret.
         */
        public int open() {
            int ret = 0;
            if (b_StreamOpened) {
                String msg = streamNames.get(streamType) + " stream is already started";
                ImiLog.w(msg);
                return ImiErrorCode.IMI_OK.toNative();
            }
            if ((streamType == ImiStreamType.COLOR) && bSupportUVC) {

                tmpCameraTime = System.currentTimeMillis();

                ret = setFrameMode(frameMode);
                ImiLog.d(streamNames.get(streamType) + " setFrameMode = " + ret + ", use " + (System.currentTimeMillis() - tmpCameraTime));

                tmpCameraTime = System.currentTimeMillis();

                ImiCameraFrameMode camframeMode = FrameModeToCameraFrameMode(frameMode);
                ret = NativeMethods.nativeStartCameraStream(m_cameraHandle,
                        camframeMode.getWidth(),
                        camframeMode.getHeight(),
                        camframeMode.getPixelFormat().toNative(),
                        camframeMode.getFps());

                if (ret == ImiErrorCode.IMI_OK.toNative()) {
                    ImiLog.d(streamNames.get(streamType) + " Stream Started use " + (System.currentTimeMillis() - tmpCameraTime));
                    b_StreamOpened = true;

                    // On the device type that pairs color with the depth-side streams, starting
                    // color while any depth-side stream already runs turns on frame sync. A sync
                    // failure is recorded in m_Status but does not fail the open.
                    if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200)) {
                        if (m_Streams.get(ImiStreamType.DEPTH).isOpened() || m_Streams.get(ImiStreamType.IR).isOpened()
                                || m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened() || m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened()
                                || m_Streams.get(ImiStreamType.SKELETON).isOpened() || m_Streams.get(ImiStreamType.DEPTH_IR).isOpened()) {
                            syncFrames(true);
                        }
                    }

                } else {
                    // b_DeviceOpenning decides whether this is recorded as an open-time or a
                    // startStream-time UVC failure.
                    if (b_DeviceOpenning) {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_UVC_Stream_Failed, ret);
                    } else {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_UVC_Failed, ret);
                    }

                    String msg = streamNames.get(streamType) + " stream start failed ret = " + ret;
                    ImiLog.e(msg);
                }
                tmp_ErrorCode = ret;
            } else {
                tmpDeviceTime = System.currentTimeMillis();

                ret = setFrameMode(frameMode);
                ImiLog.d(streamNames.get(streamType) + " setFrameMode = " + ret + ", use " + (System.currentTimeMillis() - tmpDeviceTime));

                tmpDeviceTime = System.currentTimeMillis();
                // The native open writes the new stream handle into this OutArg. The handle is
                // copied into streamHandle only when the call returns IMI_OK.
                OutArg<Long> sHandle = new OutArg<Long>();
                ret = NativeMethods.checkReturnStatus(NativeMethods.imiOpenStream(m_deviceHandle, SFM.get(streamType).toNative(), sHandle));

                if (ret == ImiErrorCode.IMI_OK.toNative()) {
                    ImiLog.d(streamNames.get(streamType) + " Stream Started use " + (System.currentTimeMillis() - tmpDeviceTime));
                    streamHandle = sHandle.mData;

                    // This mirrors the color branch: a depth-side stream started while color
                    // already runs on the paired device type turns frame sync on.
                    if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200) &&
                            ((streamType == ImiStreamType.IR) || (streamType == ImiStreamType.DEPTH) || (streamType == ImiStreamType.DEPTH_SKELETON)
                                    || (streamType == ImiStreamType.USER_INDEX_SKELETON) || (streamType == ImiStreamType.SKELETON)
                                    || (streamType == ImiStreamType.DEPTH_IR))) {
                        if (m_Streams.get(ImiStreamType.COLOR).isOpened()) {
                            syncFrames(true);
                        }
                    }

                    // The opened flag is set only after a successful open, so isStreamOn and the
                    // overlap checks in startStream never count a failed stream as running.
                    b_StreamOpened = true;
                } else {
                    switch (streamType) {
                        case COLOR:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_Color_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_Color_Failed, ret);
                            }
                            break;
                        case DEPTH:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_Depth_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_Depth_Failed, ret);
                            }
                            break;
                        case IR:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_IR_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_IR_Failed, ret);
                            }
                            break;
                        case DEPTH_SKELETON:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_DepthSK_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_DepthSK_Failed, ret);
                            }
                            break;
                        case USER_INDEX_SKELETON:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_UserIndex_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_UserIndex_Failed, ret);
                            }
                            break;
                        case SKELETON:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_Skeleton_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_Skeleton_Failed, ret);
                            }
                            break;
                        case DEPTH_IR:
                            if (b_DeviceOpenning) {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_start_Depth_IR_Stream_Failed, ret);
                            } else {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_Depth_IR_Failed, ret);
                            }
                            break;
                    }

                    String msg = streamNames.get(streamType) + " stream start failed ret = " + ret;
                    ImiLog.e(msg);
                }
                tmp_ErrorCode = ret;
            }
            return ret;
        }

        /**
         * Returns IMI_OK at once for a closed stream. If the native stop fails, b_StreamOpened
         * stays true, so the stream still counts as running and close can be retried.
         */
        public int close() {
            int ret = 0;
            if (!b_StreamOpened) {
                return ImiErrorCode.IMI_OK.toNative();
            }
            if ((streamType == ImiStreamType.COLOR) && bSupportUVC) {
                // Frame sync is turned off while both sides still run, before the camera stream
                // stops. The device branch below does the same before its stream closes.
                if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200)) {
                    if (m_Streams.get(ImiStreamType.DEPTH).isOpened() || m_Streams.get(ImiStreamType.IR).isOpened()
                            || m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened() || m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened()
                            || m_Streams.get(ImiStreamType.SKELETON).isOpened() || m_Streams.get(ImiStreamType.DEPTH_IR).isOpened()) {
                        syncFrames(false);
                    }
                }

                tmpCameraTime = System.currentTimeMillis();
                ret = NativeMethods.nativeStopCameraStream(m_cameraHandle);
                if (ret == ImiErrorCode.IMI_OK.toNative()) {
                    ImiLog.d(streamNames.get(streamType) + " stream Stoped use " + (System.currentTimeMillis() - tmpCameraTime));
                    b_StreamOpened = false;
                    b_GetFirstFrame = false;
                } else {
                    String msg = streamNames.get(streamType) + " stream stop failed ret = " + ret;
                    ImiLog.e(msg);
                }
            } else {

                if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200) &&
                        ((streamType == ImiStreamType.IR) || (streamType == ImiStreamType.DEPTH) || (streamType == ImiStreamType.DEPTH_SKELETON)
                                || (streamType == ImiStreamType.USER_INDEX_SKELETON) || (streamType == ImiStreamType.SKELETON)
                                || (streamType == ImiStreamType.DEPTH_IR))) {
                    if (m_Streams.get(ImiStreamType.COLOR).isOpened()) {
                        syncFrames(false);
                    }
                }

                tmpDeviceTime = System.currentTimeMillis();
                ret = NativeMethods.checkReturnStatus(NativeMethods.imiCloseStream(streamHandle));
                if (ret == ImiErrorCode.IMI_OK.toNative()) {
                    ImiLog.d(streamNames.get(streamType) + " stream Stoped use " + (System.currentTimeMillis() - tmpDeviceTime));
                    streamHandle = -1;

                    b_StreamOpened = false;
                    b_GetFirstFrame = false;
                } else {
                    String msg = streamNames.get(streamType) + " stream stop failed ret = " + ret;
                    ImiLog.e(msg);
                }
            }

            return ret;
        }

        /**
         * Returns null on a timeout or a failed read and then sleeps 20 ms, so a polling loop that
         * gets nothing does not spin. The pixel format comes from the stored frameMode, not from
         * the frame. UVC frames carry no skeleton data.
         */
        public ImiFrame readNextFrame(int timeout) {
            ImiFrame frame = null;
            if ((streamType == ImiStreamType.COLOR) && bSupportUVC) {
                OutArg<ImiCameraFrame> out = new OutArg<ImiCameraFrame>();
                ImiCameraFrame tmp = null;
                if (NativeMethods.nativeReadNextFrame(m_cameraHandle, timeout, out) == 0) {
                    tmp = out.mData;
                    if (tmp != null) {
                        frame = new ImiFrame(ImiStreamType.COLOR.toNative(), frameMode.getFormat().toNative(),
                                tmp.getFrameNum(), tmp.getFps(), tmp.getWidth(), tmp.getHeight(), tmp.getSize(), tmp.getTimeStamp(), tmp.getData(), null);
                        if (!b_GetFirstFrame) {
                            b_GetFirstFrame = true;
                            String msg = "get first " + streamNames.get(streamType) + "(uvc) frame";
                            ImiLog.i(msg);
                        }
                    }
                }
                if (frame == null) {
                    SystemClock.sleep(20);
                }
            } else {
                OutArg<ImiImageFrame> frm = new OutArg<ImiImageFrame>();
                ImiImageFrame tmp = null;
                if (NativeMethods.imiReadNextFrame(streamHandle, frm, timeout) == 0) {
                    tmp = frm.mData;
                    if (tmp != null) {
                        // The native frame type is mapped back to a stream type through FSM, so
                        // the ImiFrame type is a stream bit value such as 2 for DEPTH.
                        frame = new ImiFrame(FSM.get(ImiFrameType.fromNative(tmp.getType())).toNative(), frameMode.getFormat().toNative(),
                                tmp.getFrameNum(), tmp.getFps(), tmp.getWidth(), tmp.getHeight(), tmp.getSize(), tmp.getTimeStamp(), tmp.getData(), tmp.getSkeletonData());
                        if (!b_GetFirstFrame) {
                            b_GetFirstFrame = true;
                            String msg = "get first " + streamNames.get(streamType) + " frame";
                            ImiLog.i(msg);
                        }
                    }
                }
                if (frame == null) {
                    SystemClock.sleep(20);
                }
            }

            return frame;
        }

        public long getHandle() {
            return streamHandle;
        }

        public boolean isOpened() {
            return b_StreamOpened;
        }

        public void setMirror(boolean bMirror) {
            b_StreamMirror = bMirror;
        }

        public boolean isMirror() {
            return b_StreamMirror;
        }
    }// end private class ImiStream

    /**
     * Fills the lookup maps and creates one ImiStream per stream type. Only getInstance calls it.
     */
    private ImiDevice() {
        m_Status = new ImiStatus();
        SFM = new HashMap<ImiStreamType, ImiFrameType>();
        FSM = new HashMap<ImiFrameType, ImiStreamType>();
        streamNames = new HashMap<ImiStreamType, String>();
        m_Streams = new HashMap<ImiStreamType, ImiStream>();

        SFM.put(ImiStreamType.COLOR, ImiFrameType.COLOR);
        SFM.put(ImiStreamType.DEPTH, ImiFrameType.DEPTH);
        SFM.put(ImiStreamType.IR, ImiFrameType.IR);
        SFM.put(ImiStreamType.DEPTH_SKELETON, ImiFrameType.DEPTH_SKELETON);
        SFM.put(ImiStreamType.USER_INDEX_SKELETON, ImiFrameType.USER_INDEX_SKELETON);
        SFM.put(ImiStreamType.SKELETON, ImiFrameType.SKELETON);
        SFM.put(ImiStreamType.DEPTH_IR, ImiFrameType.DEPTH_IR);

        FSM.put(ImiFrameType.COLOR, ImiStreamType.COLOR);
        FSM.put(ImiFrameType.DEPTH, ImiStreamType.DEPTH);
        FSM.put(ImiFrameType.IR, ImiStreamType.IR);
        FSM.put(ImiFrameType.DEPTH_SKELETON, ImiStreamType.DEPTH_SKELETON);
        FSM.put(ImiFrameType.USER_INDEX_SKELETON, ImiStreamType.USER_INDEX_SKELETON);
        FSM.put(ImiFrameType.SKELETON, ImiStreamType.SKELETON);
        FSM.put(ImiFrameType.DEPTH_IR, ImiStreamType.DEPTH_IR);

        streamNames.put(ImiStreamType.COLOR, "Color");
        streamNames.put(ImiStreamType.DEPTH, "Depth");
        streamNames.put(ImiStreamType.IR, "IR");
        streamNames.put(ImiStreamType.DEPTH_SKELETON, "DepthSK");
        streamNames.put(ImiStreamType.USER_INDEX_SKELETON, "Uindex");
        streamNames.put(ImiStreamType.SKELETON, "Skeleton");
        streamNames.put(ImiStreamType.DEPTH_IR, "Depth_IR");

        m_Streams.put(ImiStreamType.COLOR, new ImiStream(ImiStreamType.COLOR));
        m_Streams.put(ImiStreamType.DEPTH, new ImiStream(ImiStreamType.DEPTH));
        m_Streams.put(ImiStreamType.IR, new ImiStream(ImiStreamType.IR));
        m_Streams.put(ImiStreamType.DEPTH_SKELETON, new ImiStream(ImiStreamType.DEPTH_SKELETON));
        m_Streams.put(ImiStreamType.USER_INDEX_SKELETON, new ImiStream(ImiStreamType.USER_INDEX_SKELETON));
        m_Streams.put(ImiStreamType.SKELETON, new ImiStream(ImiStreamType.SKELETON));
        m_Streams.put(ImiStreamType.DEPTH_IR, new ImiStream(ImiStreamType.DEPTH_IR));
    }

    /**
     * 设置设备状态回调监听器,设备状态回调监听器的注册在ImiDevice的open方法后
     *
     * @param listener
     */
    public boolean addDeviceStateListener(DeviceStateListener listener) {
        // Returns false when no helper exists, that is before the first open or after close,
        // because the listener is kept only by the helper.
        if (m_UsbHelper != null) {
            return m_UsbHelper.addDeviceListener(listener);
        } else {
            return false;
        }
    }

    /**
     * 移除设备状态回调监听器
     *
     * @param listener
     */
    public boolean removeDeviceStateListener(DeviceStateListener listener) {
        if (m_UsbHelper != null) {
            return m_UsbHelper.removeDeviceListener(listener);
        } else {
            return false;
        }
    }

    /**
     * 获取ImiDevice单例
     *
     * @return ImiDevice对象，如果ImiNect未初始化则返回null
     */
    public static ImiDevice getInstance() {
        // Creates the instance lazily on the first call after ImiNect is initialized. Driver info
        // is read only at that moment, so changes in ImiNect are not seen until destroy and a new
        // getInstance.
        if (!ImiNect.isInitialized()) {
            ImiLog.e("ImiNect not Initialized !!!");
            return null;
        } else {
            if (m_Device == null) {
                m_driverInfo = ImiNect.get_DriverInfo();

                m_Device = new ImiDevice();
                b_Instance = true;
            }
            return m_Device;
        }
    }

    /**
     * 设置远程升级通道
     *
     * @param channelcode 升级通道，不能为空
     * @return ImiErrorCode.IMI_INVALID_PARAM 通道为空
     * 其他为底层返回值
     */
    public int setUpgradeChannelCode(String channelcode) {
        if (!ImiNect.isInitialized()) {
            ImiLog.e("ImiNect not Initialized !!!");
            return ImiErrorCode.IMI_NOT_INITIALIZED.toNative();
        } else {
            // Rejects null and "" alike. Does not need an open device.
            if (TextUtils.isEmpty(channelcode)) {
                return ImiErrorCode.IMI_INVALID_PARAM.toNative();
            }
            return NativeMethods.imiSetUpgradeChannelCode(channelcode);
        }
    }

    /**
     * 请求当前通道最新固件的版本信息
     *
     * @return ImiErrorCode.IMI_OK 请求成功
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int requestUpgrade() {
        if (!ImiNect.isInitialized()) {
            return ImiErrorCode.IMI_NOT_INITIALIZED.toNative();
        } else {
            // The three upgrade calls need an open device handle and return IMI_NOT_OPEN
            // otherwise. Their result is the native return value, passed through without
            // checkReturnStatus.
            if (!b_DeviceOpened) {
                return ImiErrorCode.IMI_NOT_OPEN.toNative();
            }
            return NativeMethods.imiDeviceRequestUpgrade(m_deviceHandle);
        }
    }

    /**
     * 在线升级固件
     *
     * @return ImiErrorCode.IMI_OK 成功
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int startUpgrade() {
        if (!ImiNect.isInitialized()) {
            return ImiErrorCode.IMI_NOT_INITIALIZED.toNative();
        } else {
            if (!b_DeviceOpened) {
                return ImiErrorCode.IMI_NOT_OPEN.toNative();
            }
            return NativeMethods.imiDeviceStartUpgrade(m_deviceHandle);
        }
    }

    /**
     * 离线升级固件
     *
     * @param upgradeRomPathObj 升级固件路径对象
     * @return ImiErrorCode.IMI_OK 成功
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int startUpgradeOffLine(ImiUpgradeRomPath upgradeRomPathObj) {
        if (!ImiNect.isInitialized()) {
            return ImiErrorCode.IMI_NOT_INITIALIZED.toNative();
        } else {
            if (!b_DeviceOpened) {
                return ImiErrorCode.IMI_NOT_OPEN.toNative();
            }
            // The three ROM paths are read from the argument and passed to the native call
            // unchanged.
            return NativeMethods.imiDeviceStartUpgradeOffLine(m_deviceHandle, upgradeRomPathObj.getFwRomPath(),
                    upgradeRomPathObj.getUvcColorRomPath(), upgradeRomPathObj.getBridgeFwRomPath());
        }
    }

    /**
     * 销毁ImiDevice单例，该函数一般在程序最后调用
     *
     * @note 在调用这函数后不要使用ImiDevice单例
     */
    public static void destroy() {
        // Clears the static maps and status but does not close the device. Call close first. After
        // this, instance methods that touch the maps or status throw NullPointerException, and a
        // second destroy throws on SFM.clear.
        SFM.clear();
        SFM = null;
        FSM.clear();
        FSM = null;
        streamNames.clear();
        streamNames = null;
        m_Streams.clear();
        m_Streams = null;
        m_driverInfo = null;
        m_Device = null;
        b_Instance = false;

        m_Status = null;
    }

    /**
     * Copies the assets and then replaces any previous permission helper with a new one tied to
     * this context.
     */
    private void setContext(Context context) {
        m_context = context;

        pushConfig(context);

        if (m_UsbHelper != null) {
            if (!b_DeviceOpenning) {
                m_UsbHelper.close();
            }
            m_UsbHelper.destroy();
            m_UsbHelper = null;
        }
        m_UsbHelper = new ImiUsbPermissionHelper(m_context);
    }

    /**
     * 打开设备
     *
     * @param context     上下文
     * @param streamFlags 流类型标志，表示需要打开何种流
     * @param listener    打开设备结果监听器
     */
    public void open(Context context, int streamFlags, OpenDeviceListener listener) {
        // Runs the checks in order, each recording an m_Status code and mostly reporting through
        // the listener: context, listener, flag range, open already running, then the file/net
        // path, device discovery, device-type flag rules, and already opened. Only after all of
        // them does the permission request start. The call returns before the device is open on
        // the USB path.
        String msg;
        if (context == null) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_context_is_null, ImiErrorCode.IMI_INVALID_PARAM.toNative());
            msg = "[" + ImiErrorCode.IMI_INVALID_PARAM.toNative() + "] context can not be null";
            listener.onOpenDeviceFailed(msg);
            return;
        }
        if (listener == null) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_listener_is_null, ImiErrorCode.IMI_INVALID_PARAM.toNative());
            msg = "[" + ImiErrorCode.IMI_INVALID_PARAM.toNative() + "] listener can not be null";
            ImiLog.e(msg);
            return;
        }
        // For example, flags 3 (COLOR|DEPTH) pass and 128 fails. A value of 0 also passes.
        if ((streamFlags < MIN_STREAM_FLAGS) || (streamFlags > MAX_STREAM_FLAGS)) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_streamFlags_invalid, ImiErrorCode.IMI_INVALID_PARAM.toNative());
            msg = "[" + ImiErrorCode.IMI_INVALID_PARAM.toNative() + "] streamFlags is invalid";
            listener.onOpenDeviceFailed(msg);
            return;
        }
        // A second open while one is running returns without any listener callback. Only the
        // status shows why.
        if (b_DeviceOpenning) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_is_opening, ImiErrorCode.IMI_NOT_IMPLEMENTED.toNative());
            ImiLog.w("Device is opening !");
            return;
        }

        // Runs before either open path, so assets are copied and a new permission helper exists
        // even when the file/net branch then handles the request.
        setContext(context);

        // true means the file/net branch has fully handled the request and already reported
        // success or failure. false means the USB path continues below.
        if (open(streamFlags, listener)) {
            return;
        }

        // The helper returns null when no matching USB device is attached. The failure is then
        // reported synchronously.
        ImiUsbPermissionHelper.ImiDeviceWrapper dw = m_UsbHelper.checkDevice();
        if (dw == null) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_no_device_found, ImiErrorCode.IMI_NOT_FOUND.toNative());
            msg = "[" + ImiErrorCode.IMI_NOT_FOUND.toNative() + "] no device found";
            listener.onOpenDeviceFailed(msg);
            return;
        }

        // This is the only place bSupportUVC becomes true. Having a UVC interface is what splits
        // the open into separate device and camera halves.
        if (dw.getUvcDev() != null) {
            bSupportUVC = true;
        }

        // These rules apply only when color is read through the device handle, not through a UVC
        // camera.
        if (!bSupportUVC) {
            if (dw.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A100S_PLUS) {
                bSupportColorStream = false;
                if (isFlagOn(streamFlags, ImiStreamType.COLOR)) {
                    m_Status.setStatus(ImiStatus.IMI_STATUS_open_not_support_Color, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
                    msg = "[" + ImiErrorCode.IMI_NOT_SUPPORTED.toNative() + "] this Device is not support Color Stream";
                    listener.onOpenDeviceFailed(msg);
                    msg = "this Device is not support Color Stream";
                    ImiLog.w(msg);
                    return;
                }
            }
            // Every device type except the paired-sync one refuses color and IR requested
            // together. For example, flags 5 (COLOR|IR) are rejected here.
            if (dw.getDeviceType() != ImiUsbPermissionHelper.ImiDeviceType.IMI_A200) {
                if (isFlagOn(streamFlags, ImiStreamType.COLOR) && isFlagOn(streamFlags, ImiStreamType.IR)) {
                    m_Status.setStatus(ImiStatus.IMI_STATUS_open_not_support_Color_IR_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
                    msg = "[" + ImiErrorCode.IMI_NOT_SUPPORTED.toNative() + "] this Device is not support Color and IR together";
                    listener.onOpenDeviceFailed(msg);
                    msg = "this Device is not support Color and IR together";
                    ImiLog.w(msg);
                    return;
                }
            }
        }
        // The paired-sync device type instead refuses depth and IR requested together, for example
        // flags 6.
        if ((dw.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200) && isFlagOn(streamFlags, ImiStreamType.DEPTH) && isFlagOn(streamFlags, ImiStreamType.IR)) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_not_support_Depth_IR_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
            msg = "[" + ImiErrorCode.IMI_NOT_SUPPORTED.toNative() + "] this Device is not support Depth and IR together";
            listener.onOpenDeviceFailed(msg);
            msg = "this Device is not support Depth and IR together";
            ImiLog.w(msg);
            return;
        }

        // Allows at most one of depth, depth-skeleton, user-index, skeleton and depth-IR. For
        // example, 2|32 = 34 is rejected.
        if (isStreamFlagsInvalid(streamFlags)) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_not_support_Depth_5_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
            msg = "[" + ImiErrorCode.IMI_NOT_SUPPORTED.toNative() + "] this Device is not support Depth/DepthSK/UIndex/Skeleton/Depth_IR together";
            listener.onOpenDeviceFailed(msg);
            msg = "this Device is not support Depth/DepthSK/UIndex/Skeleton/Depth_IR together";
            ImiLog.w(msg);
            return;
        }

        // If the needed handles are already open, success is reported without starting anything,
        // so the streamFlags of this call are not applied. Use startStream for more streams.
        if ((b_DeviceOpened && bSupportUVC && b_CameraOpened) || (b_DeviceOpened && !bSupportUVC)) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_open_was_opened, ImiErrorCode.IMI_NOT_IMPLEMENTED.toNative());
            listener.onOpenDeviceSuccess();
            msg = "Device is already opened";
            ImiLog.w(msg);
            return;
        }

        // Cleared again by awaitInTask on the UVC path, otherwise by the device task or a denial.
        // Both permission flags are reset so the callbacks of this request are accepted.
        b_DeviceOpenning = true;
        b_DevicePermissionGranted = false;
        b_CameraPermissionGranted = false;

        // Permission is requested here and the result arrives through the listener later.
        open(dw, streamFlags, listener);
    }

    /**
     * 判断设备是否正在打开
     *
     * @return true 正在打开
     * false 没有打开
     */
    public boolean isOpenning() {
        return b_DeviceOpenning;
    }

    private ImiDeviceAttribute[] getImiDeviceList() {
        return NativeMethods.imiGetDeviceList();
    }

    /**
     * Copies each top-level asset whose name does not contain ".sh" into the app files directory,
     * 1 KB at a time. A file that already exists is skipped, so a changed asset is not copied
     * again while the old copy is there. If the asset listing fails, nothing is copied and no
     * error is reported.
     */
    private void pushConfig(Context context) {
        String[] files = null;
        try {
            files = context.getResources().getAssets().list("");
        } catch (IOException e) {
            return;
        }

        String workingPath = context.getFilesDir().getAbsolutePath() + "/";

        InputStream in;
        OutputStream out;
        byte[] buf;
        for (int i = 0; i < files.length; i++) {
            try {
                String fileName = files[i];
                // Matches ".sh" anywhere in the name, so a name such as "a.shader" is skipped too.
                if (fileName.contains(".sh")) {
                    continue;
                }
                File outFile = new File(workingPath + fileName);
                if (outFile.exists()) {
                    continue;
                }
                in = context.getAssets().open(fileName);
                out = new FileOutputStream(outFile);
                buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronous open for the file and net drivers. It refuses IR, depth-IR and conflicting
     * depth-side flags, opens the first listed device by URI, and starts every requested stream
     * with one startStream call. For the USB driver, or with no driver info, it returns false and
     * handles nothing.
     */
    private boolean open(int streamFlags, OpenDeviceListener listener) {
        String msg;
        int ret = -1;
        if (m_driverInfo != null) {
            switch (m_driverInfo.getDriverType()) {
                case IMI_DRIVER_USB:
                    return false;
                case IMI_DRIVER_FILE:
                case IMI_DRIVER_NET:
                    if (isFlagOn(streamFlags, ImiStreamType.IR) || isFlagOn(streamFlags, ImiStreamType.DEPTH_IR) || isStreamFlagsInvalid(streamFlags)) {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_open_not_support_streams, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
                        msg = "[" + ImiErrorCode.IMI_NOT_SUPPORTED.toNative() + "] not support streams";
                        listener.onOpenDeviceFailed(msg);
                        return true;
                    }

                    ImiDeviceAttribute[] deviceList = getImiDeviceList();
                    // A missing list, an empty list and a first entry without a URI are all
                    // reported as no device found.
                    if ((deviceList == null) || (deviceList.length == 0) || TextUtils.isEmpty(deviceList[0].getUri())) {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_open_no_device_found, ImiErrorCode.IMI_NOT_FOUND.toNative());
                        msg = "[" + ImiErrorCode.IMI_NOT_FOUND.toNative() + "] no device found";
                        listener.onOpenDeviceFailed(msg);
                        return true;
                    }
                    try {
                        // Set while the device opens so that stream failures are recorded with the
                        // open_* status codes.
                        b_DeviceOpenning = true;
                        ret = openDevice(deviceList[0].getUri());
                        if (ret == ImiErrorCode.IMI_OK.toNative()) {
                            m_DeviceAttribute = deviceList[0];
                            b_DeviceOpened = true;
                            // Filling each stream's supported modes first is required: without the
                            // lists, the setFrameMode that each stream's open runs would find no
                            // list and reject the mode.
                            m_Streams.get(ImiStreamType.IR).getSupportFrameMode();
                            m_Streams.get(ImiStreamType.DEPTH).getSupportFrameMode();
                            m_Streams.get(ImiStreamType.DEPTH_SKELETON).getSupportFrameMode();
                            m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).getSupportFrameMode();
                            m_Streams.get(ImiStreamType.SKELETON).getSupportFrameMode();
                            m_Streams.get(ImiStreamType.DEPTH_IR).getSupportFrameMode();
                            m_Streams.get(ImiStreamType.COLOR).getSupportFrameMode();
                            ret = startStream(streamFlags);
                        } else {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_Device_openFailed, ret);
                        }
                        if (ret == ImiErrorCode.IMI_OK.toNative()) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_NO_ERROR, 0);
                            listener.onOpenDeviceSuccess();
                        } else {
                            msg = "[" + ret + "] open device failed";
                            listener.onOpenDeviceFailed(msg);
                        }
                    } catch (Exception e) {
                        msg = "open device catch Exception = " + e.getMessage();
                        listener.onOpenDeviceFailed(msg);
                    }
                    // Cleared after success, failure or exception alike, so a later open is not
                    // blocked.
                    b_DeviceOpenning = false;
                    return true;
            }
        }
        return false;
    }

    /**
     * With a UVC camera, a latch of two is created, device permission is requested, and an await
     * task starts at once. The device grant callback requests camera permission and then starts
     * the device open task. Each half counts down once, and a device denial counts down twice
     * because the camera half never starts. Without UVC, only the device permission and the device
     * open task are used.
     */
    private void open(ImiUsbPermissionHelper.ImiDeviceWrapper dw, final int streamFlags, final OpenDeviceListener listener) {
        m_openlistener = listener;
        m_CurDeviceWrapper = dw;

        if (bSupportUVC) {
            if (dw.getImiDev() != null) {
                m_openDeviceLatch = new CountDownLatch(2);
                tmpDeviceTime = System.currentTimeMillis();
                m_UsbHelper.requestDevice(ImiDeviceFlags.IMI_DEVICE, dw.getImiDev(), new ImiPermissionCallbacks() {
                    @Override
                    public void onDevicePermissionGranted(int fd, UsbDevice device) {
                        // A repeated grant for the same request is ignored, so the device is not
                        // opened twice.
                        if (b_DevicePermissionGranted) {
                            m_Status.setStatus(ImiStatus.IMI_STATUS_open_Device_already_PermissionGranted, ImiErrorCode.IMI_NOT_IMPLEMENTED.toNative());
                            String msg = "Device is already PermissionGranted";
                            ImiLog.w(msg);
                            return;
                        }
                        b_DevicePermissionGranted = true;

                        ImiLog.d("Device PermissionGranted use " + (System.currentTimeMillis() - tmpDeviceTime));
                        tmpDeviceTime = System.currentTimeMillis();
                        tmpCameraTime = tmpDeviceTime;
                        // Camera permission is requested from inside the device grant, so the two
                        // prompts come one after the other. The device open task starts right
                        // after the request is issued, without waiting for the camera grant.
                        m_UsbHelper.requestDevice(ImiDeviceFlags.IMI_CAMERA, dw.getUvcDev(), new ImiPermissionCallbacks() {
                            @Override
                            public void onDevicePermissionGranted(int fd, UsbDevice device) {
                                if (b_CameraPermissionGranted) {
                                    m_Status.setStatus(ImiStatus.IMI_STATUS_open_Camera_already_PermissionGranted, ImiErrorCode.IMI_NOT_IMPLEMENTED.toNative());
                                    String msg = "Camera is already PermissionGranted";
                                    ImiLog.w(msg);
                                }
                                b_CameraPermissionGranted = true;

                                ImiLog.d("Camera PermissionGranted use " + (System.currentTimeMillis() - tmpCameraTime));
                                tmpCameraTime = System.currentTimeMillis();
                                // The USB descriptor from the grant is handed to the camera task,
                                // which opens the camera on a pool thread.
                                openCameraInTask(ImiDevice.this, fd, device, streamFlags);
                            }

                            @Override
                            public void onDevicePermissionDenied() {
                                m_Status.setStatus(ImiStatus.IMI_STATUS_open_Camera_PermissionDenied, ImiErrorCode.IMI_NOT_PERMITTED.toNative());
                                String msg = "Camera Permission denied";
                                ImiLog.w(msg);
                                msg = "[" + ImiErrorCode.IMI_NOT_PERMITTED.toNative() + "] Camera Permission denied";
                                listener.onOpenDeviceFailed(msg);
                                // Only one count is given here, because the device task counts
                                // down the other one itself.
                                m_openDeviceLatch.countDown();
                            }
                        });

                        openDeviceInTask(ImiDevice.this, fd, device, streamFlags);
                    }

                    @Override
                    public void onDevicePermissionDenied() {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_open_Device_PermissionDenied, ImiErrorCode.IMI_NOT_PERMITTED.toNative());
                        String msg = "Device Permission denied";
                        ImiLog.w(msg);
                        msg = "[" + ImiErrorCode.IMI_NOT_PERMITTED.toNative() + "] Device Permission denied";
                        listener.onOpenDeviceFailed(msg);
                        // Two counts, because no device or camera task will run after this denial,
                        // so the await task can finish at once.
                        m_openDeviceLatch.countDown();
                        m_openDeviceLatch.countDown();
                    }
                });

                // Starts waiting right away on a pool thread, while the permission prompts are
                // still showing.
                awaitInTask(ImiDevice.this, m_openDeviceLatch, streamFlags);
            }
        } else {
            if (dw.getImiDev() != null) {
                tmpDeviceTime = System.currentTimeMillis();
                m_UsbHelper.requestDevice(ImiDeviceFlags.IMI_DEVICE, dw.getImiDev(), new ImiPermissionCallbacks() {
                    @Override
                    public void onDevicePermissionGranted(int fd, UsbDevice device) {
                        if (b_DevicePermissionGranted) {
                            String msg = "Device is already PermissionGranted";
                            ImiLog.w(msg);
                            return;
                        }
                        b_DevicePermissionGranted = true;

                        ImiLog.d("Device PermissionGranted use " + (System.currentTimeMillis() - tmpDeviceTime));
                        tmpDeviceTime = System.currentTimeMillis();
                        openDeviceInTask(ImiDevice.this, fd, device, streamFlags);
                    }

                    @Override
                    public void onDevicePermissionDenied() {
                        // Without UVC there is no await task, so the denial callback has to clear
                        // the opening flag itself.
                        b_DeviceOpenning = false;
                        String msg = "[" + ImiErrorCode.IMI_NOT_PERMITTED.toNative() + "] Device Permission denied";
                        listener.onOpenDeviceFailed(msg);
                    }
                });
            }
        }
    }

    /**
     * Runs on a pool thread. It opens the device with the granted descriptor, fills the
     * supported-mode lists, builds the device attribute and starts the requested device-side
     * streams. With UVC it only counts down the shared latch and leaves the reporting to
     * awaitInTask. Without UVC it reports through the listener and closes everything on failure.
     */
    private void openDeviceInTask(final ImiDevice imidevice, final int fd, final UsbDevice device, final int streamFlags) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask openimidevice");
                String msg;
                int ret = -1;
                try {
                    // openDevice returns -1 without a native call when the descriptor is not
                    // positive or the device name is empty.
                    ret = imidevice.openDevice(device.getVendorId(), device.getProductId(), fd, device.getDeviceName());
                } catch (IllegalStateException e) {
                    ImiLog.e("IllegalStateException open device");
                    msg = "[" + ret + "] InTask open device catch Exception = " + e.getMessage();
                    m_openlistener.onOpenDeviceFailed(msg);
                }

                if (ret == 0) {
                    // If destroy ran while the native open was in flight, the task stops here and
                    // touches no more state.
                    if (!b_Instance) {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_open_ImiDevice_was_destroyed, ImiErrorCode.IMI_NOT_IMPLEMENTED.toNative());
                        msg = "ImiDevice Instance was destroyed";
                        ImiLog.d(msg);
                        return ret;
                    }
                    ImiLog.d("Device Opened use " + (System.currentTimeMillis() - tmpDeviceTime));

                    b_DeviceOpened = true;
                    tmpDeviceTime = System.currentTimeMillis();

                    m_Streams.get(ImiStreamType.IR).getSupportFrameMode();
                    m_Streams.get(ImiStreamType.DEPTH).getSupportFrameMode();
                    m_Streams.get(ImiStreamType.DEPTH_SKELETON).getSupportFrameMode();
                    m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).getSupportFrameMode();
                    m_Streams.get(ImiStreamType.SKELETON).getSupportFrameMode();
                    m_Streams.get(ImiStreamType.DEPTH_IR).getSupportFrameMode();
                    // Color modes are read here only when color uses the device handle. With UVC,
                    // the camera task reads them from the camera.
                    if (!bSupportUVC) {
                        m_Streams.get(ImiStreamType.COLOR).getSupportFrameMode();
                    }

                    // property 1 is the serial number
                    String sn = (String) getProperty(ImiPropertIds.IMI_PROPERTY_GENERAL_SERIAL_NUMBER);

                    // The attribute uses the USB device's IDs and name. The serial number becomes
                    // "" when the property read returns null.
                    m_DeviceAttribute = new ImiDeviceAttribute(
                            device.getVendorId(),
                            (short) device.getProductId(),
                            device.getDeviceId(),
                            sn != null ? sn : "",
                            device.getDeviceName()
                    );

                    if (bSupportUVC) {
                        // Each requested device-side stream starts with its own call. COLOR is
                        // left to the camera task. ret keeps only the last result, and awaitInTask
                        // judges overall success with isStreamOn, not with ret.
                        if (isFlagOn(streamFlags, ImiStreamType.IR)) {
                            ret = imidevice.startStream(ImiStreamType.IR.toNative());
                        }
                        if (isFlagOn(streamFlags, ImiStreamType.DEPTH)) {
                            ret = imidevice.startStream(ImiStreamType.DEPTH.toNative());
                        }
                        if (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)) {
                            ret = imidevice.startStream(ImiStreamType.DEPTH_SKELETON.toNative());
                        }
                        if (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON)) {
                            ret = imidevice.startStream(ImiStreamType.USER_INDEX_SKELETON.toNative());
                        }
                        if (isFlagOn(streamFlags, ImiStreamType.SKELETON)) {
                            ret = imidevice.startStream(ImiStreamType.SKELETON.toNative());
                        }
                        if (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR)) {
                            ret = imidevice.startStream(ImiStreamType.DEPTH_IR.toNative());
                        }
                    } else {
                        // Without UVC, one startStream call starts every requested stream, color
                        // included, in its fixed order.
                        ret = imidevice.startStream(streamFlags);
                    }
                } else {
                    m_Status.setStatus(ImiStatus.IMI_STATUS_open_Device_openFailed, ret);
                    msg = "Device open failed ret = " + ret;
                    ImiLog.e(msg);
                }
                tmp_DeviceErrorCode = ret;

                if (bSupportUVC) {
                    m_openDeviceLatch.countDown();
                } else {
                    b_DeviceOpenning = false;

                    // Success needs the device open and every requested stream running. Otherwise
                    // the failure is reported and close releases whatever did open.
                    if (!b_DeviceOpened || !isStreamOn(streamFlags)) {
                        ImiLog.e("OPEN failed");
                        msg = "open device failed";
                        // Busy, invalid-device and invalid-mode codes get their own text. Any
                        // other code keeps the generic message, and the raw code is put first in
                        // brackets.
                        if ((tmp_DeviceErrorCode == ImiErrorCode.IMI_DEVICE_BUSY.toNative())) {
                            msg = "device busy";
                        } else if (tmp_DeviceErrorCode == ImiErrorCode.IMI_INVALID_DEVICE.toNative()) {
                            msg = "Device is not UVC-compliant";
                        } else if (tmp_DeviceErrorCode == ImiErrorCode.IMI_INVALID_MODE.toNative()) {
                            msg = "Mode not supported";
                        }
                        msg = "[" + ret + "]" + msg;
                        m_openlistener.onOpenDeviceFailed(msg);

                        imidevice.close();
                    } else {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_NO_ERROR, 0);
                        m_openlistener.onOpenDeviceSuccess();
                    }
                }
                return ret;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on a pool thread. It works out the bus number, device number and usbfs root from the
     * device name, writes the descriptor file, opens the camera, reads the color modes and starts
     * color if it was requested. It always counts down the latch once at the end.
     */
    private void openCameraInTask(final ImiDevice imicamera, final int fd, final UsbDevice device, final int streamFlags) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask openimicamera");
                String msg;
                int busnum = 0;
                int devnum = 0;
                String name = device.getDeviceName();
                String[] v = null;
                if (!TextUtils.isEmpty(name)) {
                    v = name.split("/");
                }

                // the last two path segments of the usbfs name are bus and device numbers
                if (v != null) {
                    // For example, "/dev/bus/usb/001/005" gives bus 1 and device 5, and
                    // getUSBFSName gives "/dev/bus/usb".
                    busnum = Integer.parseInt(v[v.length - 2]);
                    devnum = Integer.parseInt(v[v.length - 1]);
                }

                int ret = -1;
                try {
                    // The descriptor file is written before the camera open call.
                    SetSonixFwFd(fd);
                    ret = imicamera.openCamera(device.getVendorId(), device.getProductId(), fd, busnum, devnum, getUSBFSName(name));
                } catch (IllegalStateException e) {
                    ImiLog.e("IllegalStateException open camera");
                    msg = "[" + ret + "] InTask open camera catch Exception = " + e.getMessage();
                    m_openlistener.onOpenDeviceFailed(msg);
                }

                if (ret == 0) {
                    ImiLog.d("Camera Opened use " + (System.currentTimeMillis() - tmpCameraTime));
                    tmpCameraTime = System.currentTimeMillis();
                    b_CameraOpened = true;

                    // Needs b_CameraOpened to be set first, because getSupportFrameMode returns
                    // null for UVC color until the camera is open.
                    m_Streams.get(ImiStreamType.COLOR).getSupportFrameMode();

                    // The camera is opened even when color was not requested, so it is available
                    // to a later startStream.
                    if (isFlagOn(streamFlags, ImiStreamType.COLOR)) {
                        ret = imicamera.startStream(ImiStreamType.COLOR.toNative());
                    }
                } else {
                    m_Status.setStatus(ImiStatus.IMI_STATUS_open_Camera_openFailed, ret);
                    msg = "Camera open failed ret = " + ret;
                    ImiLog.e(msg);
                }

                // When color was not requested, ret is still the 0 from the successful open, so
                // only real failures leave a nonzero code.
                tmp_CameraErrorCode = ret;
                m_openDeviceLatch.countDown();
                return ret;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Waits up to 120 seconds for both halves and then checks the flags whether or not the wait
     * timed out. Success needs the device, the camera and every requested stream. On failure it
     * picks a message by code, gives the camera code priority over the device code, and calls
     * close to release whichever half opened.
     */
    private void awaitInTask(final ImiDevice imidevice, final CountDownLatch latch, final int streamFlags) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask awaitInTask");
                String msg;
                try {
                    latch.await(120, TimeUnit.SECONDS);
                    // Cleared before reporting, so the listener's callbacks may start a new open
                    // right away.
                    b_DeviceOpenning = false;

                    if (b_DeviceOpened && b_CameraOpened && isStreamOn(streamFlags)) {
                        m_Status.setStatus(ImiStatus.IMI_STATUS_NO_ERROR, 0);
                        m_openlistener.onOpenDeviceSuccess();
                    } else {
                        ImiLog.e("awaitInTask OPEN failed");
                        msg = "open device failed";
                        if ((tmp_CameraErrorCode == ImiErrorCode.IMI_DEVICE_BUSY.toNative()) ||
                                (tmp_DeviceErrorCode == ImiErrorCode.IMI_DEVICE_BUSY.toNative())) {
                            msg = "device busy";
                        } else if ((tmp_CameraErrorCode == ImiErrorCode.IMI_INVALID_DEVICE.toNative()) ||
                                (tmp_DeviceErrorCode == ImiErrorCode.IMI_INVALID_DEVICE.toNative())) {
                            msg = "Device is not UVC-compliant";
                        } else if ((tmp_CameraErrorCode == ImiErrorCode.IMI_INVALID_MODE.toNative()) ||
                                (tmp_DeviceErrorCode == ImiErrorCode.IMI_INVALID_MODE.toNative())) {
                            msg = "Mode not supported";
                        } else if ((tmp_CameraErrorCode == -9) || (tmp_DeviceErrorCode == -9)) {
                            msg = "UVC pipe error";
                        } else if (b_CameraOpened && b_DeviceOpened && (tmp_CameraErrorCode != 0) && (tmp_DeviceErrorCode != 0)) {
                            msg = "start Camera+Device stream failed";
                        } else if ((tmp_CameraErrorCode != 0) && b_CameraOpened) {
                            msg = "start Camera stream failed";
                        } else if ((tmp_DeviceErrorCode != 0) && b_DeviceOpened) {
                            msg = "start Device stream failed";
                        }
                        // The code shown is the camera's when it is nonzero, and the device's
                        // otherwise.
                        if (tmp_CameraErrorCode != 0) {
                            m_openlistener.onOpenDeviceFailed("[" + tmp_CameraErrorCode + "] " + msg);
                        } else if (tmp_DeviceErrorCode != 0) {
                            m_openlistener.onOpenDeviceFailed("[" + tmp_DeviceErrorCode + "] " + msg);
                        }
                        imidevice.close();
                    }
                } catch (InterruptedException ex) {

                }
                return 0;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes and recreates a text file in the app files directory holding the descriptor as
     * decimal text, for example "57" for descriptor 57. Mode "rwd" writes the content straight
     * through to storage. An I/O error is printed and not passed on.
     */
    private void SetSonixFwFd(int fd) {
        String msg = "set Sonix fd = " + fd;
        ImiLog.d(msg);

        File filepath = m_context.getFilesDir();
        File file = new File(filepath, "sonixfwfd.txt");
        RandomAccessFile raf = null;
        try {
            if (file.exists()) {
                ImiLog.d("sonixfwfd.txt exsit and delete");
                file.delete();
            }
            if (file.createNewFile()) {
                ImiLog.d("create sonixfwfd.txt success");
                raf = new RandomAccessFile(file, "rwd");
                // The file is new and empty at this point, so this seek goes to offset 0.
                raf.seek(file.length());
                String strcontext = String.format(Locale.getDefault(), "%d", fd);

                raf.write(strcontext.getBytes());
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the last two path segments. "/dev/bus/usb/001/005" splits into "", "dev", "bus",
     * "usb", "001", "005", and rejoining the first four gives "/dev/bus/usb". Returns null for a
     * null or empty name or one with fewer than three segments.
     */
    private String getUSBFSName(String name) {
        String result = null;
        String[] v = null;
        if (!TextUtils.isEmpty(name)) {
            v = name.split("/");
        }

        if ((v != null) && (v.length > 2)) {
            StringBuilder sb = new StringBuilder(v[0]);
            for (int i = 1; i < v.length - 2; i++) {
                sb.append("/").append(v[i]);
            }
            result = sb.toString();
        }

        return result;
    }

    private int openDevice(int vid, int pid, int fd, String usbFsPath) {
        if (fd <= 0 || TextUtils.isEmpty(usbFsPath)) {
            return -1;
        } else {
            return NativeMethods.checkReturnStatus(NativeMethods.imiOpenDevice2(vid, pid, fd, usbFsPath, this, ImiDeviceFlags.IMI_DEVICE.toNative()));
        }
    }

    /**
     * Used by the file/net path. The URI comes from the native device list, and an empty URI gives
     * IMI_INVALID_PARAM without a native call.
     */
    private int openDevice(@NonNull String deviceUri) {
        if (TextUtils.isEmpty(deviceUri)) {
            return ImiErrorCode.IMI_INVALID_PARAM.toNative();
        } else {
            return NativeMethods.checkReturnStatus(NativeMethods.imiOpenDevice(deviceUri, this, ImiDeviceFlags.IMI_DEVICE.toNative()));
        }
    }

    /**
     * The result is returned without checkReturnStatus, unlike the device open calls.
     */
    private int openCamera(int venderId, int productId, int fd, int busNum, int devaddr, String usbfs) {
        return NativeMethods.nativeOpenCamera2(this, venderId, productId, fd, busNum, devaddr, usbfs);
    }

    /**
     * Does nothing when the requested state matches the last one. While sync is disabled it
     * refuses to turn sync on but still allows turning it off. For example, enabled false and on
     * true with a request for false reaches the native call.
     */
    private int syncFrames(boolean bsync) {
        int ret = 0;
        if (b_SyncFramesOn == bsync) {
            return ret;
        }

        if (!b_EnableFramesSync && !b_SyncFramesOn) {
            ImiLog.d("FramesSync is Off");
            return ImiErrorCode.IMI_NOT_PERMITTED.toNative();
        }

        ret = NativeMethods.nativeSetFramesSync(m_cameraHandle, bsync);
        if (ret != 0) {
            // The status variant depends on whether the call came during open or during a later
            // startStream.
            if (b_DeviceOpenning) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_open_SyncFrames_Failed, ret);
            } else {
                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_SyncFrames_Failed, ret);
            }
        }

        String msg = "syncFrames " + bsync + " ret = " + ret;
        ImiLog.d(msg);

        // The new state is recorded even when the native call failed, so a failed enable is not
        // retried until sync has been turned off again.
        b_SyncFramesOn = bsync;
        return ret;
    }

    /**
     * 关闭设备
     *
     * @return ImiErrorCode.IMI_OK 设备成功关闭
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int close() {
        // When nothing is open, close only releases the permission helper and returns
        // IMI_NOT_OPEN. Otherwise it stops all streams, closes the device and then the camera,
        // logs failures without stopping, resets all state and returns 0.
        if (b_DeviceClosing) {
            ImiLog.w("Device is closing !");
            return ImiErrorCode.IMI_NOT_PERMITTED.toNative();
        }
        if ((!b_DeviceOpened && bSupportUVC && !b_CameraOpened) ||
                (!b_DeviceOpened && !bSupportUVC)) {
            if (m_UsbHelper != null) {
                if (!b_DeviceOpenning) {
                    m_UsbHelper.close();
                }
                m_UsbHelper.destroy();
                m_UsbHelper = null;
            }
            return ImiErrorCode.IMI_NOT_OPEN.toNative();
        }
        b_DeviceClosing = true;

        long stopTime = System.currentTimeMillis();
        // Passing all bits stops every stream that runs. On a UVC device this takes the parallel
        // stop path, which also turns frame sync off first.
        stopStream(MAX_STREAM_FLAGS);
        ImiLog.d("stopStream all use " + (System.currentTimeMillis() - stopTime));

        //close device
        int ret;
        if (b_DeviceOpened) {
            tmpDeviceTime = System.currentTimeMillis();
            ret = NativeMethods.checkReturnStatus(NativeMethods.imiCloseDevice(m_deviceHandle));
            if (ret == ImiErrorCode.IMI_OK.toNative()) {
                ImiLog.d("Device Closed use " + (System.currentTimeMillis() - tmpDeviceTime));
            } else {
                ImiLog.e("Device Close failed ret = " + ret);
            }
        }

        if (b_CameraOpened) {
            tmpCameraTime = System.currentTimeMillis();
            ret = NativeMethods.nativeCloseCamera(m_cameraHandle);
            if (ret == 0) {
                ImiLog.d("Camera Closed use " + (System.currentTimeMillis() - tmpCameraTime));
            } else {
                ImiLog.e("Camera Close failed ret = " + ret);
            }
        }

        m_context = null;
        if (m_UsbHelper != null) {
            // The helper is destroyed in every case, but its close call is skipped while an open
            // is still in progress.
            if (!b_DeviceOpenning) {
                m_UsbHelper.close();
            }
            m_UsbHelper.destroy();
            m_UsbHelper = null;
        }
        m_openlistener = null;
        m_CurDeviceWrapper = null;

        // Every per-open flag returns to its default, so the next open detects the device type and
        // UVC interface from scratch.
        bSupportColorStream = true;
        b_EnableFramesSync = true;
        b_SyncFramesOn = false;
        m_CameraAEMode = 0;
        tmp_CameraErrorCode = -1;
        tmp_DeviceErrorCode = -1;
        m_DeviceAttribute = null;
        m_deviceHandle = -1;
        b_DeviceOpened = false;
        m_cameraHandle = -1;
        b_CameraOpened = false;
        bSupportUVC = false;

        // Streams are reset in place, so frame modes set before close return to the 640x480
        // defaults.
        for (ImiStream stream : m_Streams.values()) {
            stream.reset();
        }

        m_openDeviceLatch = null;
        m_startStreamLatch = null;
        m_stopStreamLatch = null;
        b_DeviceClosing = false;

        ImiLog.d("close end");
        return 0;
    }

    /**
     * Runs in parallel with the camera start task. Depth, depth-skeleton, user-index and skeleton
     * form an else-if chain, so at most one of them opens, and the checks before this task already
     * allow only one. IR and depth-IR are tried separately. ret keeps only the last result.
     */
    private void startDeviceStreamInTask(final ImiDevice imidevice, final int streamFlags) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask startDeviceStream");
                int ret = -1;

                try {
                    if (isFlagOn(streamFlags, ImiStreamType.DEPTH)) {
                        ret = m_Streams.get(ImiStreamType.DEPTH).open();
                    } else if (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)) {
                        ret = m_Streams.get(ImiStreamType.DEPTH_SKELETON).open();
                    } else if (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON)) {
                        ret = m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).open();
                    } else if (isFlagOn(streamFlags, ImiStreamType.SKELETON)) {
                        ret = m_Streams.get(ImiStreamType.SKELETON).open();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.IR)) {
                        ret = m_Streams.get(ImiStreamType.IR).open();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR)) {
                        ret = m_Streams.get(ImiStreamType.DEPTH_IR).open();
                    }
                } catch (IllegalStateException e) {
                    ImiLog.e("IllegalStateException start Device stream");
                }

                tmp_DeviceErrorCode = ret;
                // Counted down even after an exception, so startStream does not wait out its full
                // 20 seconds.
                m_startStreamLatch.countDown();
                return ret;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens only the color stream. The result goes into tmp_CameraErrorCode and the shared start
     * latch is counted down.
     */
    private void startCameraStreamInTask(final ImiDevice imicamera) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask startColorStream");
                int ret = -1;
                try {
                    ret = m_Streams.get(ImiStreamType.COLOR).open();
                } catch (IllegalStateException e) {
                    ImiLog.e("IllegalStateException start Camera stream");
                }
                tmp_CameraErrorCode = ret;
                m_startStreamLatch.countDown();
                return ret;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes each requested device-side stream in turn, with no else-if chain. It counts down even
     * after an exception so stopStream's wait ends.
     */
    private void stopDeviceStreamInTask(final ImiDevice imidevice, final int streamFlags) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask stopDepthStream");
                int ret = -1;
                try {
                    if (isFlagOn(streamFlags, ImiStreamType.DEPTH)) {
                        ret = m_Streams.get(ImiStreamType.DEPTH).close();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)) {
                        ret = m_Streams.get(ImiStreamType.DEPTH_SKELETON).close();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON)) {
                        ret = m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).close();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.SKELETON)) {
                        ret = m_Streams.get(ImiStreamType.SKELETON).close();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.IR)) {
                        ret = m_Streams.get(ImiStreamType.IR).close();
                    }

                    if (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR)) {
                        ret = m_Streams.get(ImiStreamType.DEPTH_IR).close();
                    }
                } catch (IllegalStateException e) {
                    ImiLog.e("IllegalStateException stop Device stream");
                }

                m_stopStreamLatch.countDown();
                return ret;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes the color stream and counts down the shared stop latch. Its return value is not
     * copied into any shared error field.
     */
    private void stopCameraStreamInTask(final ImiDevice imicamera) {
        ImiLoaderTask ilt = new ImiLoaderTask() {
            @Override
            protected int doTask() throws IOException {
                ImiLog.d("ImiLoaderTask stopColorStream");
                int ret = -1;
                try {
                    ret = m_Streams.get(ImiStreamType.COLOR).close();
                } catch (IllegalStateException e) {
                    ImiLog.e("IllegalStateException stop Camera stream");
                }
                m_stopStreamLatch.countDown();
                return ret;
            }
        };
        ilt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps the four image formats one to one. Any other format falls back to RGB888; for example,
     * a 16-bit depth format would go to the camera as RGB888. Size and frame rate are copied
     * unchanged.
     */
    private ImiCameraFrameMode FrameModeToCameraFrameMode(ImiFrameMode mode) {
        ImiCameraPixelFormat pixelFormat = ImiCameraPixelFormat.IMI_CAMERA_PIXEL_FORMAT_RGB888;

        switch (mode.getFormat()) {
            case IMI_PIXEL_FORMAT_IMAGE_YUV422:
                pixelFormat = ImiCameraPixelFormat.IMI_CAMERA_PIXEL_FORMAT_YUYV;
                break;
            case IMI_PIXEL_FORMAT_IMAGE_RGB24:
                pixelFormat = ImiCameraPixelFormat.IMI_CAMERA_PIXEL_FORMAT_RGB888;
                break;
            case IMI_PIXEL_FORMAT_IMAGE_YUV420SP:
                pixelFormat = ImiCameraPixelFormat.IMI_CAMERA_PIXEL_FORMAT_YUV420SP;
                break;
            case IMI_PIXEL_FORMAT_IMAGE_MJPEG:
                pixelFormat = ImiCameraPixelFormat.IMI_CAMERA_PIXEL_FORMAT_MJPEG;
                break;
            default:
                break;
        }

        return new ImiCameraFrameMode(pixelFormat, mode.getResolutionX(), mode.getResolutionY(), mode.getFramerate());
    }

    /**
     * The reverse mapping. An unknown camera format becomes RGB24.
     */
    private ImiFrameMode CameraFrameModeToFrameMode(ImiCameraFrameMode mode) {
        ImiPixelFormat pixelFormat = ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_RGB24;

        switch (mode.getPixelFormat()) {
            case IMI_CAMERA_PIXEL_FORMAT_YUYV:
                pixelFormat = ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_YUV422;
                break;
            case IMI_CAMERA_PIXEL_FORMAT_RGB888:
                pixelFormat = ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_RGB24;
                break;
            case IMI_CAMERA_PIXEL_FORMAT_YUV420SP:
                pixelFormat = ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_YUV420SP;
                break;
            case IMI_CAMERA_PIXEL_FORMAT_MJPEG:
                pixelFormat = ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_MJPEG;
                break;
            default:
                break;
        }

        return new ImiFrameMode(pixelFormat, mode.getWidth(), mode.getHeight(), mode.getFps());
    }

    private boolean isFlagOn(int streamFlags, ImiStreamType streamType) {
        // The stream bits are small positive powers of two, so a nonzero AND is always greater
        // than 0 here.
        return (streamFlags & streamType.toNative()) > 0;
    }

    private boolean isFlagOff(int streamFlags, ImiStreamType streamType) {
        return (streamFlags & streamType.toNative()) == 0;
    }

    /**
     * True when every requested type is open. Types that were not requested are ignored, so flags
     * 0 give true. For example, flags 3 with color open and depth closed give false.
     */
    private boolean isStreamOn(int streamFlags) {
        return (isFlagOff(streamFlags, ImiStreamType.DEPTH) || (isFlagOn(streamFlags, ImiStreamType.DEPTH) && m_Streams.get(ImiStreamType.DEPTH).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.COLOR) || (isFlagOn(streamFlags, ImiStreamType.COLOR) && m_Streams.get(ImiStreamType.COLOR).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.IR) || (isFlagOn(streamFlags, ImiStreamType.IR) && m_Streams.get(ImiStreamType.IR).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.DEPTH_SKELETON) || (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON) && m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.USER_INDEX_SKELETON) || (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON) && m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.SKELETON) || (isFlagOn(streamFlags, ImiStreamType.SKELETON) && m_Streams.get(ImiStreamType.SKELETON).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.DEPTH_IR) || (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR) && m_Streams.get(ImiStreamType.DEPTH_IR).isOpened()));
    }

    /**
     * True when every requested type is closed. Like isStreamOn, flags 0 give true, which makes
     * stopStream(0) return IMI_OK.
     */
    private boolean isStreamOff(int streamFlags) {
        return (isFlagOff(streamFlags, ImiStreamType.DEPTH) || (isFlagOn(streamFlags, ImiStreamType.DEPTH) && !m_Streams.get(ImiStreamType.DEPTH).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.COLOR) || (isFlagOn(streamFlags, ImiStreamType.COLOR) && !m_Streams.get(ImiStreamType.COLOR).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.IR) || (isFlagOn(streamFlags, ImiStreamType.IR) && !m_Streams.get(ImiStreamType.IR).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.DEPTH_SKELETON) || (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON) && !m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.USER_INDEX_SKELETON) || (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON) && !m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.SKELETON) || (isFlagOn(streamFlags, ImiStreamType.SKELETON) && !m_Streams.get(ImiStreamType.SKELETON).isOpened()))
                && (isFlagOff(streamFlags, ImiStreamType.DEPTH_IR) || (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR) && !m_Streams.get(ImiStreamType.DEPTH_IR).isOpened()));
    }

    /**
     * Counts only the five mutually exclusive depth-side flags; COLOR and IR do not count. For
     * example, 2|64 = 66 counts 2 and is invalid, while 2|4 = 6 counts 1 and passes this check.
     */
    private boolean isStreamFlagsInvalid(int streamFlags) {
        boolean invalid = false;
        int mutexNum = 0;
        if (isFlagOn(streamFlags, ImiStreamType.DEPTH)) {
            ++mutexNum;
        }
        if (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)) {
            ++mutexNum;
        }
        if (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON)) {
            ++mutexNum;
        }
        if (isFlagOn(streamFlags, ImiStreamType.SKELETON)) {
            ++mutexNum;
        }
        if (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR)) {
            ++mutexNum;
        }
        if (mutexNum > 1) {
            invalid = true;
        }
        return invalid;
    }

    /**
     * 设置是否使能帧同步功能
     *
     * @param bSync true 使能帧同步(默认)
     *              false 关闭帧同步
     * @return 错误码
     */
    public int setFramesSync(boolean bSync) {
        // Only stores the switch. It takes effect at the next syncFrames call, and disabling it
        // does not turn off a sync that is already on.
        b_EnableFramesSync = bSync;
        return 0;
    }

    /**
     * 获取帧同步功能使能状态
     *
     * @return true 使能帧同步
     * false 关闭帧同步
     */
    public boolean isFramesSyncEnable() {
        return b_EnableFramesSync;
    }

    /**
     * 打开指定数据流
     *
     * @param streamFlags 流类型标志，表示需要打开何种流
     * @return ImiErrorCode.IMI_OK 成功打开数据流
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int startStream(int streamFlags) {
        // Zero passes the range check, and isStreamOn(0) then returns IMI_OK without doing
        // anything.
        if ((streamFlags < MIN_STREAM_FLAGS) || (streamFlags > MAX_STREAM_FLAGS)) {
            if (b_DeviceOpenning) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_open_streamFlags_invalid, ImiErrorCode.IMI_INVALID_PARAM.toNative());
            } else {
                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_streamFlags_invalid, ImiErrorCode.IMI_INVALID_PARAM.toNative());
            }
            return ImiErrorCode.IMI_INVALID_PARAM.toNative();
        }
        // Either handle is enough to get past this check. The combined UVC branch below needs
        // both.
        if ((!b_DeviceOpened && bSupportUVC && !b_CameraOpened) ||
                (!b_DeviceOpened && !bSupportUVC)) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_device_not_opened, ImiErrorCode.IMI_NOT_OPEN.toNative());
            return ImiErrorCode.IMI_NOT_OPEN.toNative();
        }

        if (isStreamOn(streamFlags)) {
            String msg = "streams was already started";
            ImiLog.w(msg);
            return ImiErrorCode.IMI_OK.toNative();
        }

        // The paired-sync device type cannot run depth and IR together. Every other type cannot
        // run color and IR together. With no device wrapper, as on the file/net path, the
        // depth-and-IR rule applies.
        if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() != ImiUsbPermissionHelper.ImiDeviceType.IMI_A200)) {
            if ((m_Streams.get(ImiStreamType.COLOR).isOpened() && isFlagOn(streamFlags, ImiStreamType.IR))
                    || (m_Streams.get(ImiStreamType.IR).isOpened() && isFlagOn(streamFlags, ImiStreamType.COLOR))) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_not_support_Color_IR_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
                String msg = "this Device is not support Color and IR together";
                ImiLog.w(msg);
                return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
            }
        } else {
            if ((m_Streams.get(ImiStreamType.DEPTH).isOpened() && isFlagOn(streamFlags, ImiStreamType.IR))
                    || (m_Streams.get(ImiStreamType.IR).isOpened() && isFlagOn(streamFlags, ImiStreamType.DEPTH))) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_not_support_Depth_IR_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
                String msg = "this Device is not support Depth and IR together";
                ImiLog.w(msg);
                return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
            }
        }

        int ret = -1;

        // Non-USB drivers cannot provide IR or depth-IR, whether they are requested alone or with
        // other streams.
        if ((m_driverInfo != null) && (m_driverInfo.getDriverType() != ImiDriverType.IMI_DRIVER_USB)
                && (isFlagOn(streamFlags, ImiStreamType.IR) || isFlagOn(streamFlags, ImiStreamType.DEPTH_IR))) {
            String msg = "this Device is not support IR/Depth_IR";
            ImiLog.w(msg);
            return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
        }

        if (isStreamFlagsInvalid(streamFlags)) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_not_support_Depth_5_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
            String msg = "this Device is not support Depth/DepthSK/UIndex/Skeleton/Depth_IR together";
            ImiLog.w(msg);
            return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
        }

        // Refuses a depth-side request while a different depth-side stream already runs. For
        // example, startStream(DEPTH) while SKELETON is open is rejected.
        if (isFlagOn(streamFlags, ImiStreamType.DEPTH) && (m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened()
                || m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened() || m_Streams.get(ImiStreamType.SKELETON).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_IR).isOpened())
                || isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON) && (m_Streams.get(ImiStreamType.DEPTH).isOpened()
                || m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened() || m_Streams.get(ImiStreamType.SKELETON).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_IR).isOpened())
                || isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON) && (m_Streams.get(ImiStreamType.DEPTH).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened() || m_Streams.get(ImiStreamType.SKELETON).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_IR).isOpened())
                || isFlagOn(streamFlags, ImiStreamType.SKELETON) && (m_Streams.get(ImiStreamType.DEPTH).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened() || m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_IR).isOpened())
                || isFlagOn(streamFlags, ImiStreamType.DEPTH_IR) && (m_Streams.get(ImiStreamType.DEPTH).isOpened()
                || m_Streams.get(ImiStreamType.DEPTH_SKELETON).isOpened() || m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).isOpened()
                || m_Streams.get(ImiStreamType.SKELETON).isOpened())) {
            m_Status.setStatus(ImiStatus.IMI_STATUS_startStream_not_support_Depth_5_together, ImiErrorCode.IMI_NOT_SUPPORTED.toNative());
            String msg = "this Device is not support Depth/DepthSK/UIndex/Skeleton/Depth_IR together";
            ImiLog.w(msg);
            return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
        }

        // Color together with at least one device-side stream on a UVC device starts both halves
        // in parallel, with a latch of two and a 20-second wait. Any other request opens its
        // streams one at a time on the calling thread.
        if (bSupportUVC && (isFlagOn(streamFlags, ImiStreamType.DEPTH) || isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)
                || isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON) || isFlagOn(streamFlags, ImiStreamType.SKELETON)
                || isFlagOn(streamFlags, ImiStreamType.IR) || isFlagOn(streamFlags, ImiStreamType.DEPTH_IR))
                && isFlagOn(streamFlags, ImiStreamType.COLOR)) {
            if (b_StreamStarting) {
                String msg = "Stream is starting !";
                ImiLog.w(msg);
                return ImiErrorCode.IMI_NOT_PERMITTED.toNative();
            }
            if ((!b_DeviceOpened) || (!b_CameraOpened)) {
                return ImiErrorCode.IMI_NOT_OPEN.toNative();
            }
            b_StreamStarting = true;

            m_startStreamLatch = new CountDownLatch(2);
            startCameraStreamInTask(this);
            startDeviceStreamInTask(this, streamFlags);
            try {
                m_startStreamLatch.await(20, TimeUnit.SECONDS);
                // ret stays -1 if the wait times out or any requested stream failed to open. The
                // streams that did open are left running.
                if (isStreamOn(streamFlags)) {
                    ret = 0;

                    // The two stream opens can only turn sync on when the other side is already
                    // running. Starting both at once misses that, so sync is turned on here after
                    // both are up.
                    if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200) &&
                            (isFlagOn(streamFlags, ImiStreamType.DEPTH) || isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)
                                    || isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON) || isFlagOn(streamFlags, ImiStreamType.SKELETON)
                                    || isFlagOn(streamFlags, ImiStreamType.IR) || isFlagOn(streamFlags, ImiStreamType.DEPTH_IR))
                            && isFlagOn(streamFlags, ImiStreamType.COLOR)) {
                        syncFrames(true);
                    }
                }
            } catch (InterruptedException ex) {
                ImiLog.e("startStream:InterruptedException catch Exception = " + ex.getMessage());
            }
            b_StreamStarting = false;
        } else {
            // Opens in a fixed order: IR, depth, color, then the skeleton variants and depth-IR.
            // It returns at the first failure and leaves the streams opened before it running.
            if (isFlagOn(streamFlags, ImiStreamType.IR)) {
                ret = m_Streams.get(ImiStreamType.IR).open();
                if (ret != 0) {
                    return ret;
                }
            }

            if (isFlagOn(streamFlags, ImiStreamType.DEPTH)) {
                ret = m_Streams.get(ImiStreamType.DEPTH).open();
                if (ret != 0) {
                    return ret;
                }
            }

            if (isFlagOn(streamFlags, ImiStreamType.COLOR)) {
                ret = m_Streams.get(ImiStreamType.COLOR).open();
                if (ret != 0) {
                    return ret;
                }
            }

            if (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)) {
                ret = m_Streams.get(ImiStreamType.DEPTH_SKELETON).open();
                if (ret != 0) {
                    return ret;
                }
            }

            if (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON)) {
                ret = m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).open();
                if (ret != 0) {
                    return ret;
                }
            }

            if (isFlagOn(streamFlags, ImiStreamType.SKELETON)) {
                ret = m_Streams.get(ImiStreamType.SKELETON).open();
                if (ret != 0) {
                    return ret;
                }
            }

            if (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR)) {
                ret = m_Streams.get(ImiStreamType.DEPTH_IR).open();
                if (ret != 0) {
                    return ret;
                }
            }

            // A successful start clears the status only outside open. During open, the open code
            // sets the final status itself.
            if (!b_DeviceOpenning) {
                m_Status.setStatus(ImiStatus.IMI_STATUS_NO_ERROR, 0);
            }
        }

        return ret;
    }

    /**
     * 关闭指定数据流
     *
     * @param streamFlags 流类型标志，表示需要关闭何种流
     * @return ImiErrorCode.IMI_OK 成功关闭数据流
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int stopStream(int streamFlags) {
        // Unlike startStream, an out-of-range value or a closed device returns without recording a
        // status.
        if ((streamFlags < MIN_STREAM_FLAGS) || (streamFlags > MAX_STREAM_FLAGS)) {
            return ImiErrorCode.IMI_INVALID_PARAM.toNative();
        }
        if ((!b_DeviceOpened && bSupportUVC && !b_CameraOpened) ||
                (!b_DeviceOpened && !bSupportUVC)) {
            return ImiErrorCode.IMI_NOT_OPEN.toNative();
        }

        // Also true when none of the requested streams run, so stopping streams that are already
        // stopped returns IMI_OK.
        if (isStreamOff(streamFlags)) {
            String msg = "streams was already stoped";
            ImiLog.w(msg);
            return ImiErrorCode.IMI_OK.toNative();
        }

        int ret = -1;

        if (bSupportUVC && (isFlagOn(streamFlags, ImiStreamType.DEPTH) || isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)
                || isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON) || isFlagOn(streamFlags, ImiStreamType.SKELETON)
                || isFlagOn(streamFlags, ImiStreamType.IR) || isFlagOn(streamFlags, ImiStreamType.DEPTH_IR))
                && isFlagOn(streamFlags, ImiStreamType.COLOR)) {
            if (b_StreamStopping) {
                String msg = "Stream is stopping !";
                ImiLog.w(msg);
                return ImiErrorCode.IMI_NOT_PERMITTED.toNative();
            }
            if ((!b_DeviceOpened) || (!b_CameraOpened)) {
                return ImiErrorCode.IMI_NOT_OPEN.toNative();
            }
            b_StreamStopping = true;

            m_stopStreamLatch = new CountDownLatch(2);

            // Sync is turned off while color still runs and before the two stop tasks start.
            if ((m_CurDeviceWrapper != null) && (m_CurDeviceWrapper.getDeviceType() == ImiUsbPermissionHelper.ImiDeviceType.IMI_A200) && m_Streams.get(ImiStreamType.COLOR).isOpened()) {
                syncFrames(false);
            }

            stopCameraStreamInTask(this);
            stopDeviceStreamInTask(this, streamFlags);
            try {
                m_stopStreamLatch.await(20, TimeUnit.SECONDS);
                if (isStreamOff(streamFlags)) {
                    ret = 0;
                }
            } catch (InterruptedException ex) {
                ImiLog.e("stopStream:InterruptedException catch Exception = " + ex.getMessage());
            }
            b_StreamStopping = false;
        } else {
            // Every requested stream is closed even if an earlier one fails. ret holds only the
            // last close result.
            if (isFlagOn(streamFlags, ImiStreamType.DEPTH)) {
                ret = m_Streams.get(ImiStreamType.DEPTH).close();
            }

            if (isFlagOn(streamFlags, ImiStreamType.IR)) {
                ret = m_Streams.get(ImiStreamType.IR).close();
            }

            if (isFlagOn(streamFlags, ImiStreamType.COLOR)) {
                ret = m_Streams.get(ImiStreamType.COLOR).close();
            }

            if (isFlagOn(streamFlags, ImiStreamType.DEPTH_SKELETON)) {
                ret = m_Streams.get(ImiStreamType.DEPTH_SKELETON).close();
            }

            if (isFlagOn(streamFlags, ImiStreamType.USER_INDEX_SKELETON)) {
                ret = m_Streams.get(ImiStreamType.USER_INDEX_SKELETON).close();
            }

            if (isFlagOn(streamFlags, ImiStreamType.SKELETON)) {
                ret = m_Streams.get(ImiStreamType.SKELETON).close();
            }

            if (isFlagOn(streamFlags, ImiStreamType.DEPTH_IR)) {
                ret = m_Streams.get(ImiStreamType.DEPTH_IR).close();
            }
        }

        return ret;
    }

    /**
     * 读取下一帧图像,函数为阻塞调用，请在多线程中调用
     *
     * @param streamType    需要读取的数据流的类型,若需要读取多种类型则对应调用多次
     * @param timeout_milli 读取帧的超时时长(单位：毫秒)，时长到达时若没有图像返回则返回null
     * @return ImiFrame对象，存放实际数据，若类型对应的流没有打开或没有新帧等待则返回null
     */
    public ImiFrame readNextFrame(ImiStreamType streamType, int timeout_milli) {
        ImiFrame frame = null;

        // Device-side types need the device open and color needs whichever handle carries it. If
        // that handle is closed, the call sleeps 20 ms and returns null without reaching the
        // stream.
        if (!b_DeviceOpened && ((streamType == ImiStreamType.DEPTH) || (streamType == ImiStreamType.IR) ||
                (streamType == ImiStreamType.DEPTH_SKELETON) || (streamType == ImiStreamType.USER_INDEX_SKELETON) ||
                (streamType == ImiStreamType.SKELETON) || (streamType == ImiStreamType.DEPTH_IR))) {
            SystemClock.sleep(20);
        } else if ((streamType == ImiStreamType.COLOR) &&
                ((bSupportUVC && !b_CameraOpened) || (!bSupportUVC && !b_DeviceOpened) || !bSupportColorStream)) {
            SystemClock.sleep(20);
        } else {
            frame = m_Streams.get(streamType).readNextFrame(timeout_milli);
        }

        return frame;
    }

    /**
     * 获取设备句柄
     *
     * @return 设备句柄, 设备没有打开则为0
     */
    public long getDeviceHandle() {
        if (!b_DeviceOpened) {
            return 0;
        }
        return m_deviceHandle;
    }

    /**
     * 获取设备流句柄
     *
     * @param streamType 需要读取类型的数据流的类型
     * @return 数据流句柄, 设备没有打开则为0
     */
    public long getStreamHandle(ImiStreamType streamType) {
        // UVC color has no device-side stream handle, so 0 is returned for it just as when the
        // device is closed.
        if (!b_DeviceOpened || (streamType == ImiStreamType.COLOR && bSupportUVC)) {
            return 0;
        }
        return m_Streams.get(streamType).getHandle();
    }

    /**
     * 设置图像配准
     *
     * @param bEnable 是否启动图像配准
     * @return ImiErrorCode.IMI_OK 成功设置图像配准
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int setImageRegistration(boolean bEnable) {
        if (!b_DeviceOpened) {
            return ImiErrorCode.IMI_NOT_OPEN.toNative();
        }
        return NativeMethods.checkReturnStatus(NativeMethods.imiSetImageRegistration(m_deviceHandle, bEnable));
    }

    /**
     * 判断设备是否开启图像配准
     *
     * @return true 图像配准已经开启
     * false 图像配准没有启动
     */
    public boolean isRegistrationEnable() {
        if (!b_DeviceOpened) {
            return false;
        }
        return NativeMethods.imiIsImageRegistrationEnable(m_deviceHandle);
    }

    /**
     * 设置设备的属性
     *
     * @param propertyId 属性ID
     * @param obj        对应属性值
     * @return ImiErrorCode.IMI_OK 成功设置数值
     * ImiErrorCode.IMI_xxx 错误码
     */
    public int setProperty(int propertyId, Object obj) {
        // Each property id expects one boxed type and is sent in a direct buffer in native byte
        // order: Boolean as 1 byte, ImiCameraIntrinsic as 9 floats, Byte, Short or Integer. A
        // wrong type gives IMI_INVALID_PARAM. The three UVC camera properties instead go through
        // the camera handle.
        int ret = ImiErrorCode.IMI_OK.toNative();

        if ((!b_DeviceOpened && bSupportUVC && !b_CameraOpened) ||
                (!b_DeviceOpened && !bSupportUVC)) {
            ret = ImiErrorCode.IMI_NOT_OPEN.toNative();
            return ret;
        }

        short valShort = 0;
        byte valByte = 0;
        int valInt = 0;
        boolean valBool;

        ByteBuffer propdata = null;
        switch (propertyId) {
            //BOOL类型
            case ImiPropertIds.IMI_PROPERTY_IMAGE_REGISTRATION:
            case ImiPropertIds.IMI_PROPERTY_RESET_DEVICE:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_HOLE_FILTER:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_MIRROR:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_DENOISE:
            case ImiPropertIds.IMI_PROPERTY_SKELETON_MIRROR:
            case ImiPropertIds.IMI_PROPERTY_SKELETON_CALIBRATION:
            case ImiPropertIds.IMI_PROPERTY_GROUND_EQUATION:
            case ImiPropertIds.IMI_PROPERTY_GROUND_CLEANUP:
            case ImiPropertIds.IMI_PROPERTY_LD_OPERATE:
            case ImiPropertIds.IMI_PROPERTY_FLOODLIGHT:
            case ImiPropertIds.IMI_PROPERTY_LASER_SAFETY_MODE:
            case ImiPropertIds.IMI_PROPERTY_AMBIENT_LIGHT_MODE:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_IR_MIRROR:
            case ImiPropertIds.IMI_PROPERTY_IR_MIRROR:
                if (!(obj instanceof Boolean)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                propdata = ByteBuffer.allocateDirect(1);
                propdata.order(ByteOrder.nativeOrder());

                // true is sent as byte 1 and false as byte 0.
                valBool = (Boolean) obj;
                if (valBool) {
                    valByte = 1;
                } else {
                    valByte = 0;
                }
                propdata.put(valByte);
                ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetDevProperty(m_deviceHandle, propertyId, propdata));
                break;
            //镜像
            case ImiPropertIds.IMI_PROPERTY_IMAGE_MIRROR:
                if (!(obj instanceof Boolean)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                // On a UVC device the mirror setting goes to the camera, and after success it is
                // cached in the color stream, where getProperty reads it back.
                if (bSupportUVC) {
                    ret = NativeMethods.nativeSetCameraMirrorCapability(m_cameraHandle, (Boolean) obj);
                    if (ret == ImiErrorCode.IMI_OK.toNative()) {
                        m_Streams.get(ImiStreamType.COLOR).setMirror((Boolean) obj);
                    }
                } else {
                    if (!bSupportColorStream) {
                        ImiLog.e("setProperty:this Device is not support Color stream");
                        ret = ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
                        return ret;
                    }
                    propdata = ByteBuffer.allocateDirect(1);
                    propdata.order(ByteOrder.nativeOrder());

                    valBool = (Boolean) obj;
                    if (valBool) {
                        valByte = 1;
                    } else {
                        valByte = 0;
                    }
                    propdata.put(valByte);
                    ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetDevProperty(m_deviceHandle, propertyId, propdata));
                }
                break;
            //相机内参
            case ImiPropertIds.IMI_PROPERTY_IMAGE_INTRINSIC_PARAMS:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_INTRINSIC_PARAMS:
            case ImiPropertIds.IMI_PROPERTY_IR_INTRINSIC_PARAMS:
                if (!(obj instanceof ImiCameraIntrinsic)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                ImiCameraIntrinsic camInParam = (ImiCameraIntrinsic) obj;

                // Nine floats of 4 bytes each, 36 bytes, in the order fx, fy, cx, cy, k1, k2, k3,
                // p1, p2, which getProperty reads back in the same order.
                propdata = ByteBuffer.allocateDirect(4 * 9);
                propdata.order(ByteOrder.nativeOrder());

                // The byte order was set before this view was created; the float view takes its
                // order from the buffer at that moment.
                FloatBuffer fb = propdata.asFloatBuffer();
                fb.position(0);
                fb.put(camInParam.getfxParam());
                fb.put(camInParam.getfyParam());
                fb.put(camInParam.getcxParam());
                fb.put(camInParam.getcyParam());
                fb.put(camInParam.getk1Param());
                fb.put(camInParam.getk2Param());
                fb.put(camInParam.getk3Param());
                fb.put(camInParam.getp1Param());
                fb.put(camInParam.getp2Param());

                ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetDevProperty(m_deviceHandle, propertyId, propdata));
                break;
            //BYTE类型
            case ImiPropertIds.IMI_PROPERTY_SKELETON_USER_SELECTOR_MODE:
            case ImiPropertIds.IMI_PROPERTY_SKELETON_SELECT_TRACK_USER:
            case ImiPropertIds.IMI_PROPERTY_SKELETON_UNSELECT_TRACK_USER:
                if (!(obj instanceof Byte)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                propdata = ByteBuffer.allocateDirect(1);
                propdata.order(ByteOrder.nativeOrder());

                valByte = (Byte) obj;
                propdata.put(valByte);
                ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetDevProperty(m_deviceHandle, propertyId, propdata));
                break;
            //SHORT类型
            case ImiPropertIds.IMI_PROPERTY_SAFETY_DIST:
                if (!(obj instanceof Short)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                valShort = (Short) obj;
                propdata = ByteBuffer.allocateDirect(2);
                propdata.order(ByteOrder.nativeOrder());
                // Writing through the short view fills the first 2 bytes without moving propdata's
                // position.
                propdata.asShortBuffer().put(valShort);

                ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetDevProperty(m_deviceHandle, propertyId, propdata));
                break;
            //INT类型
            case ImiPropertIds.IMI_PROPERTY_LIGHT_THRESHOLD:
                if (!(obj instanceof Integer)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                valInt = (Integer) obj;
                propdata = ByteBuffer.allocateDirect(4);
                propdata.order(ByteOrder.nativeOrder());
                propdata.asIntBuffer().put(valInt);

                ret = NativeMethods.checkReturnStatus(NativeMethods.imiSetDevProperty(m_deviceHandle, propertyId, propdata));
                break;
            //曝光模式: 0 自动, 1 手动
            case ImiPropertIds.IMI_CAM_PROPERTY_COLOR_AE_MODE:
                if (!bSupportUVC) {
                    ret = ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
                    return ret;
                }
                if (!(obj instanceof Byte)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                valByte = (Byte) obj;

                // Only 0 and 1 are accepted. For example, a Byte of 2 gives IMI_INVALID_PARAM
                // before any native call.
                if ((valByte != 0) && (valByte != 1)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }

                ret = NativeMethods.checkReturnStatus(NativeMethods.nativeImiCamSetByteProperty(m_cameraHandle, 0, valByte));

                if (ret == ImiErrorCode.IMI_OK.toNative()) {
                    // The cache changes only after the camera accepts the value, so the exposure
                    // and backlight checks below follow the camera's state.
                    m_CameraAEMode = valByte;
                }
                break;
            //曝光时间
            case ImiPropertIds.IMI_CAM_PROPERTY_COLOR_EXPOSURE_ABSOLUTE_TIME:
                if (!bSupportUVC) {
                    ret = ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
                    return ret;
                }
                if (!(obj instanceof Integer)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                // With the cached mode at its default of 0, exposure time is refused until the
                // mode has been set or read as manual.
                if (m_CameraAEMode == 0) {
                    String msg = "automatic exposure mode does not allow set exposure time";
                    ImiLog.w(msg);
                    ret = ImiErrorCode.IMI_NOT_PERMITTED.toNative();
                    return ret;
                }
                valInt = (Integer) obj;

                boolean valid = false;
                // The value must be one of EXP_TIMES exactly. For example, 312 is accepted and 300
                // is rejected.
                for (int i = 0; i < EXP_TIMES.length; i++) {
                    if (EXP_TIMES[i] == valInt) {
                        valid = true;
                        break;
                    }
                }
                if (!valid) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                ret = NativeMethods.checkReturnStatus(NativeMethods.nativeImiCamSetIntProperty(m_cameraHandle, 1, valInt));
                break;
            //背光补偿
            case ImiPropertIds.IMI_CAM_PROPERTY_COLOR_BACKLIGHT_COMPENSATION:
                if (!bSupportUVC) {
                    ret = ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
                    return ret;
                }
                if (!(obj instanceof Integer)) {
                    return ImiErrorCode.IMI_INVALID_PARAM.toNative();
                }
                // Backlight compensation is allowed only while the cached mode is not manual, the
                // opposite of the exposure-time rule.
                if (1 == m_CameraAEMode) {
                    String msg = "manual exposure mode does not allow set backlight compensation";
                    ImiLog.w(msg);
                    ret = ImiErrorCode.IMI_NOT_PERMITTED.toNative();
                    return ret;
                }
                valInt = (Integer) obj;
                ret = NativeMethods.checkReturnStatus(NativeMethods.nativeImiCamSetIntProperty(m_cameraHandle, 2, valInt));
                break;
            default:
                // An id not handled here gives IMI_NOT_SUPPORTED without any native call.
                ret = ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
                break;
        }
        return ret;
    }

    /**
     * 获取设备的属性
     *
     * @param propertyId 属性ID
     * @return obj 对应属性值，失败或不支持时返回null
     */
    public Object getProperty(int propertyId) {
        // Returns a String, Boolean, ImiCameraIntrinsic, Byte, Short or Integer depending on the
        // id. Returns null when the needed handle is closed, the native read fails, a mode rule
        // forbids the read, or the id is not handled.
        if ((!b_DeviceOpened && bSupportUVC && !b_CameraOpened) ||
                (!b_DeviceOpened && !bSupportUVC)) {
            return null;
        }

        ByteBuffer propdata = null;
        switch (propertyId) {
            //字符串类型, 首字节为长度
            case ImiPropertIds.IMI_PROPERTY_GENERAL_SERIAL_NUMBER: {
                // 65 bytes: one length byte followed by up to 64 bytes of text.
                propdata = ByteBuffer.allocateDirect(65);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    propdata.position(0);
                    byte size = propdata.get(0);
                    propdata.position(1);
                    // Decodes every byte after the length byte. The decoded buffer's array can be
                    // longer than the text, so the length byte is used to cut it. For example, a
                    // first byte of 12 keeps the first 12 characters; this equals the byte count
                    // only for single-byte characters.
                    CharBuffer cb = Charset.forName("UTF-8").decode(propdata);
                    String data = new String(cb.array());
                    data = data.substring(0, size);
                    return data;
                }
            }
            break;
            //BOOL类型
            case ImiPropertIds.IMI_PROPERTY_IMAGE_REGISTRATION:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_HOLE_FILTER:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_MIRROR:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_DENOISE:
            case ImiPropertIds.IMI_PROPERTY_SKELETON_MIRROR:
            case ImiPropertIds.IMI_PROPERTY_SKELETON_CALIBRATION:
            case ImiPropertIds.IMI_PROPERTY_LD_OPERATE:
            case ImiPropertIds.IMI_PROPERTY_FLOODLIGHT:
            case ImiPropertIds.IMI_PROPERTY_LASER_SAFETY_MODE:
            case ImiPropertIds.IMI_PROPERTY_AMBIENT_LIGHT_MODE:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_IR_MIRROR:
            case ImiPropertIds.IMI_PROPERTY_IR_MIRROR: {
                propdata = ByteBuffer.allocateDirect(1);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    propdata.position(0);

                    // Any nonzero byte is read as true.
                    boolean data = (propdata.get(0) == 0) ? false : true;
                    return data;
                }
            }
            break;
            //镜像
            case ImiPropertIds.IMI_PROPERTY_IMAGE_MIRROR: {
                if (bSupportUVC) {
                    // On a UVC device the cached color-stream flag is returned without asking the
                    // camera, so it reads true until a successful set changes it.
                    return m_Streams.get(ImiStreamType.COLOR).isMirror();
                }
                if (!bSupportColorStream) {
                    ImiLog.e("getProperty:this Device is not support Color stream");
                    return null;
                }
                propdata = ByteBuffer.allocateDirect(1);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    propdata.position(0);

                    boolean data = (propdata.get(0) == 0) ? false : true;
                    return data;
                }
            }
            break;
            //相机内参
            case ImiPropertIds.IMI_PROPERTY_IMAGE_INTRINSIC_PARAMS:
            case ImiPropertIds.IMI_PROPERTY_DEPTH_INTRINSIC_PARAMS:
            case ImiPropertIds.IMI_PROPERTY_IR_INTRINSIC_PARAMS: {
                propdata = ByteBuffer.allocateDirect(4 * 9);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    FloatBuffer fb = propdata.asFloatBuffer();
                    fb.position(0);
                    // Reads the nine floats by absolute index in the same order setProperty writes
                    // them.
                    ImiCameraIntrinsic data = new ImiCameraIntrinsic(fb.get(0), fb.get(1), fb.get(2), fb.get(3), fb.get(4), fb.get(5), fb.get(6), fb.get(7), fb.get(8));
                    return data;
                }
            }
            break;
            //BYTE类型
            case ImiPropertIds.IMI_PROPERTY_SKELETON_USER_SELECTOR_MODE:
            // The literal id 264 is read through the same one-byte path as the selector mode.
            case 264: {
                propdata = ByteBuffer.allocateDirect(1);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    propdata.position(0);

                    byte data = propdata.get(0);
                    return data;
                }
            }
            break;
            //曝光模式
            case ImiPropertIds.IMI_CAM_PROPERTY_COLOR_AE_MODE:
                if (bSupportUVC) {
                    OutArg<Byte> val = new OutArg<Byte>();
                    int ret = NativeMethods.checkReturnStatus(NativeMethods.nativeImiCamGetByteProperty(m_cameraHandle, 0, val));
                    if (ret == 0) {
                        // Reading the exposure mode also refreshes the cache. Calling this once
                        // after open lets exposure-time or backlight access follow the camera's
                        // real mode.
                        m_CameraAEMode = val.mData;
                        return val.mData;
                    }
                }
                break;
            //曝光时间
            case ImiPropertIds.IMI_CAM_PROPERTY_COLOR_EXPOSURE_ABSOLUTE_TIME:
                if (bSupportUVC) {
                    if (m_CameraAEMode == 0) {
                        String msg = "automatic exposure mode does not allow get exposure time";
                        ImiLog.w(msg);
                        // break leaves the switch, so the method returns null when automatic mode
                        // forbids the read.
                        break;
                    }
                    OutArg<Integer> val = new OutArg<Integer>();
                    int ret = NativeMethods.checkReturnStatus(NativeMethods.nativeImiCamGetIntProperty(m_cameraHandle, 1, val));
                    if (ret == 0) {
                        return val.mData;
                    }
                }
                break;
            //背光补偿
            case ImiPropertIds.IMI_CAM_PROPERTY_COLOR_BACKLIGHT_COMPENSATION:
                if (bSupportUVC) {
                    if (1 == m_CameraAEMode) {
                        String msg = "manual exposure mode does not allow get backlight compensation";
                        ImiLog.w(msg);
                        break;
                    }
                    OutArg<Integer> val = new OutArg<Integer>();
                    int ret = NativeMethods.checkReturnStatus(NativeMethods.nativeImiCamGetIntProperty(m_cameraHandle, 2, val));
                    if (ret == 0) {
                        return val.mData;
                    }
                }
                break;
            //SHORT类型
            case ImiPropertIds.IMI_PROPERTY_SAFETY_DIST:
            // Both distance ids are read as a 2-byte short. Only SAFETY_DIST can be written
            // through setProperty.
            case ImiPropertIds.IMI_PROPERTY_REAL_SAFETY_DIST: {
                propdata = ByteBuffer.allocateDirect(2);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    ShortBuffer fb = propdata.asShortBuffer();
                    fb.position(0);
                    return fb.get(0);
                }
            }
            break;
            //INT类型
            case ImiPropertIds.IMI_PROPERTY_LIGHT_THRESHOLD:
            // Both threshold ids are read as a 4-byte int. Only LIGHT_THRESHOLD can be written.
            case ImiPropertIds.IMI_PROPERTY_REAL_LIGHT_THRESHOLD: {
                propdata = ByteBuffer.allocateDirect(4);
                propdata.order(ByteOrder.nativeOrder());
                int ret = NativeMethods.imiGetDevProperty(m_deviceHandle, propertyId, propdata);

                if (ret == 0) {
                    propdata.order(ByteOrder.nativeOrder());
                    IntBuffer fb = propdata.asIntBuffer();
                    fb.position(0);
                    return fb.get(0);
                }
            }
            break;
        }

        return null;
    }

    /**
     * 获取设备基本属性信息
     *
     * @return ImiDeviceAttribute对象
     */
    public ImiDeviceAttribute getAttribute() {
        // Returns null while an open is in progress, even if the device half is already open,
        // because the attribute may not be built yet.
        if ((!b_DeviceOpened) || b_DeviceOpenning) {
            return null;
        }
        return m_DeviceAttribute;
    }

    /**
     * 获取设备的版本信息
     *
     * @return ImiVersions对象
     * @note 该函数应当在设备打开后使用
     */
    public ImiVersions getVersions() {
        // Needs a finished open. Besides returning the native version data, it logs a one-line
        // summary that includes the serial number and USB IDs from the stored attribute.
        if ((!b_DeviceOpened) || b_DeviceOpenning) {
            return null;
        }
        ImiVersions version = new ImiVersions();
        NativeMethods.checkReturnStatus(NativeMethods.imiGetVersion(m_deviceHandle, version));

        String vinfo = String.format(Locale.getDefault(), "SN(%s)vid(0x%04x)pid(0x%04x)sdk(%d.%d.%d)hw(%d.%d.%d)fw(%d.%d.%d)ufw(%s)bfw(%s)",
                m_DeviceAttribute.getSerialNumber(),
                m_DeviceAttribute.getVendorId(),
                m_DeviceAttribute.getProductId(),
                version.getSdkMajor(), version.getSdkMinor(), version.getSdkRevision(),
                version.getHwHardware(), version.getHwChip(), version.getHwApHardware(),
                version.getFwMajor(), version.getFwMinor(), version.getFwRevision(),
                version.getUvcColorVersion(),
                version.getBridgeFwVersion()
        );
        ImiLog.i(vinfo);

        return version;
    }

    /**
     * 设置设备的某个流数据的帧模式
     *
     * @param streamType 数据流类型
     * @param frameMode  预设的帧模式
     * @return ImiErrorCode.IMI_OK 成功设置设备的帧模式并生效
     * ImiErrorCode.IMI_xxx 错误码
     * @note 该函数应当在数据流关闭时调用
     */
    public int setFrameMode(ImiStreamType streamType, ImiFrameMode frameMode) {
        // A null mode or a mode with a null format is refused before the per-stream checks.
        if ((frameMode == null) || (frameMode.getFormat() == null)) {
            return ImiErrorCode.IMI_INVALID_PARAM.toNative();
        }
        return m_Streams.get(streamType).setFrameMode(frameMode);
    }

    /**
     * 查看设备的某个数据流当前帧模式
     *
     * @param streamType 数据流类型
     * @return
     */
    public ImiFrameMode getCurrentFrameMode(ImiStreamType streamType) {
        return m_Streams.get(streamType).getCurrentFrameMode();
    }

    /**
     * 查看设备的某个数据流所支持的帧模式
     *
     * @param streamType 数据流类型
     * @return
     */
    public ArrayList<ImiFrameMode> getSupportFrameMode(ImiStreamType streamType) {
        return m_Streams.get(streamType).getSupportFrameMode();
    }

    /**
     * 获取支持的COLOR曝光参数
     *
     * @return 支持的曝光时间int数组
     */
    public int[] getSupportedExposureAbsoluteTimes() {
        // Returns the same array that setProperty validates exposure times against.
        return EXP_TIMES;
    }

    /**
     * 保存图片帧为原始帧文件
     *
     * @param frame 需要保存的图片帧
     * @return ImiErrorCode.IMI_OK 保存截图成功
     * ImiErrorCode.IMI_xxx 保存截图失败，错误码
     */
    public int saveFrameToRaw(ImiFrame frame) {
        // Only depth, IR, color and user-index frames can be saved, passed as codes 0 to 3. Any
        // other frame type gives IMI_NOT_SUPPORTED.
        int flag = 0;

        if (frame.getType() == ImiStreamType.DEPTH.toNative()) {
            flag = 0;
        } else if (frame.getType() == ImiStreamType.IR.toNative()) {
            flag = 1;
        } else if (frame.getType() == ImiStreamType.COLOR.toNative()) {
            flag = 2;
        } else if (frame.getType() == ImiStreamType.USER_INDEX_SKELETON.toNative()) {
            flag = 3;
        } else {
            return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
        }

        // The frame's buffer, size and dimensions are passed unchanged.
        int ret = NativeMethods.imiSaveRawData(flag, frame.getData(), frame.getWidth(), frame.getHeight(), frame.getSize());
        ImiLog.d("save " + streamNames.get(ImiStreamType.fromNative(frame.getType())) + " frame to raw file = " + ret);
        return ret;
    }

    /**
     * 保存图片帧为24位RGB888颜色的图片文件
     *
     * @param frame 需要保存的图片帧
     * @return ImiErrorCode.IMI_OK 保存截图成功
     * ImiErrorCode.IMI_xxx 保存截图失败，错误码
     */
    public int saveFrameToPicture(ImiFrame frame) {
        // Depth, IR and user-index frames are converted to RGB888 by Utils before saving. Color
        // frames are passed as they are, so their pixel format is not converted here.
        int flag = 0;
        ByteBuffer out = frame.getData();

        if (frame.getType() == ImiStreamType.DEPTH.toNative()) {
            flag = 0;
            out = Utils.depth2RGB888(frame, true, false);
        } else if (frame.getType() == ImiStreamType.IR.toNative()) {
            flag = 1;
            out = Utils.ir2RGB888(frame, false);
        } else if (frame.getType() == ImiStreamType.COLOR.toNative()) {
            flag = 2;
        } else if (frame.getType() == ImiStreamType.USER_INDEX_SKELETON.toNative()) {
            flag = 3;
            out = Utils.depth2RGB888(frame, true, true);
        } else {
            return ImiErrorCode.IMI_NOT_SUPPORTED.toNative();
        }

        int ret = NativeMethods.imiSavePicture(flag, out, frame.getWidth(), frame.getHeight());
        ImiLog.d("save " + streamNames.get(ImiStreamType.fromNative(frame.getType())) + " frame to picture file = " + ret);
        return ret;
    }

    /**
     * 根据关节3D坐标计算关节朝向矩阵和肢体的四元数
     *
     * @param skeletonPositions 关节3D坐标数组
     * @return ImiSkeletonJointOrientation对象
     */
    public ImiSkeletonJointOrientation getSkeletonJointOrientation(ImiVector4[] skeletonPositions) {
        OutArg<ImiSkeletonJointOrientation> outSkeletonJointOrientation = new OutArg<ImiSkeletonJointOrientation>();
        // The result is whatever the native call leaves in the OutArg, which can be null. The
        // native return value is not checked.
        NativeMethods.imiGetSkeletonJointOrientation(skeletonPositions, outSkeletonJointOrientation);
        return outSkeletonJointOrientation.mData;
    }

    /**
     * CPU版坐标转换（深度相机坐标系->世界坐标系）
     *
     * @param src    源坐标点
     * @param width  深度图宽
     * @param height 深度图高
     * @return 世界坐标系下的坐标点
     */
    public ImiVector4 imiConvertCoordinateDepthToWorld(ImiVector4I src, int width, int height) {
        OutArg<ImiVector4> outArg = new OutArg<ImiVector4>();
        // The result is read from the OutArg. The call's return value is ignored.
        NativeMethods.imiConvertCoordinateDepthToWorld(src, width, height, outArg);
        return outArg.mData;
    }

    /**
     * CPU版坐标转换（世界坐标系->深度相机坐标系）
     *
     * @param src    源坐标点
     * @param width  深度图宽
     * @param height 深度图高
     * @return 深度相机坐标系下的坐标点
     */
    public ImiVector4I imiConvertCoordinateWorldToDepth(ImiVector4 src, int width, int height) {
        OutArg<ImiVector4I> outArg = new OutArg<ImiVector4I>();
        // Mirrors the depth-to-world call, returning integer depth-space coordinates through the
        // OutArg.
        NativeMethods.imiConvertCoordinateWorldToDepth(src, width, height, outArg);
        return outArg.mData;
    }

    /**
     * 将深度图转换为点云图
     *
     * @param frame       深度图帧
     * @param depthFactor depth to mm
     * @param fx          深度的Fx
     * @param fy          深度的Fy
     * @param cx          深度的cx
     * @param cy          深度的cy
     * @param pointClouds 存储点云的FloatBuffer
     * @return 错误码
     */
    public int imiConvertDepthToPointCloud(ImiFrame frame, float depthFactor, float fx, float fy, float cx, float cy,
                                           FloatBuffer pointClouds) {
        // The frame's type goes from a stream bit back to a stream type and on to a native frame
        // type through SFM. fromNative throws NoSuchElementException when the type matches no
        // single stream.
        return NativeMethods.imiConvertDepthToPointCloud(
                frame.getData(),
                SFM.get(ImiStreamType.fromNative(frame.getType())).toNative(),
                frame.getWidth(),
                frame.getHeight(),
                depthFactor,
                fx, fy, cx, cy,
                pointClouds);
    }

    /**
     * 获取最后一次错误的错误码
     *
     * @return 错误码
     */
    public int imiGetLastError() {
        // Passes the native last-error value straight through. It is separate from the stage codes
        // that getRuntimeStatus returns.
        return NativeMethods.imiGetLastError();
    }

    /**
     * 获取错误码对应的错误信息
     *
     * @param errorCode 错误码
     * @return 错误信息
     */
    public String imiGetErrorString(int errorCode) {
        return NativeMethods.imiGetErrorString(errorCode);
    }

    /**
     * 获取设备执行过程中的状态和错误码
     *
     * @return m_status 设备执行过程中的状态和错误码
     */
    public ImiStatus getRuntimeStatus() {
        // Returns the shared status object, not a copy, so later operations change what a caller
        // reads from it. It is null after destroy.
        return m_Status;
    }

    /**
     * Each value is a distinct bit, so types combine with OR. For example, COLOR|DEPTH = 3.
     */
    public enum ImiStreamType {
        COLOR(1),
        DEPTH(2),
        IR(4),
        DEPTH_SKELETON(8),
        USER_INDEX_SKELETON(16),
        SKELETON(32),
        DEPTH_IR(64);

        private final int mValue;

        public int toNative() {
            return mValue;
        }

        /**
         * Accepts only an exact single-bit value. A combined value such as 3 throws
         * NoSuchElementException.
         */
        public static ImiStreamType fromNative(int value) {
            for (ImiStreamType type : values()) {
                if (type.mValue == value) {
                    return type;
                }
            }
            throw new NoSuchElementException();
        }

        ImiStreamType(int value) {
            mValue = value;
        }
    }

    /**
     * Records the last stage code with the error code passed with it. Each setStatus overwrites
     * both. Open-stage codes run from 1 to 35 and startStream-stage codes from 44 to 68.
     */
    public static class ImiStatus {
        public static final int IMI_STATUS_NO_ERROR = 0;

        public static final int IMI_STATUS_open_context_is_null = 1;
        public static final int IMI_STATUS_open_streamFlags_invalid = 2;
        public static final int IMI_STATUS_open_listener_is_null = 3;
        public static final int IMI_STATUS_open_is_opening = 4;
        public static final int IMI_STATUS_open_no_device_found = 5;
        public static final int IMI_STATUS_open_not_support_streams = 6;
        public static final int IMI_STATUS_open_not_support_Color = 7;
        public static final int IMI_STATUS_open_not_support_Color_IR_together = 8;
        public static final int IMI_STATUS_open_not_support_Depth_IR_together = 9;
        public static final int IMI_STATUS_open_not_support_Depth_5_together = 10;
        public static final int IMI_STATUS_open_was_opened = 11;
        public static final int IMI_STATUS_open_Device_already_PermissionGranted = 12;
        public static final int IMI_STATUS_open_Camera_already_PermissionGranted = 13;
        public static final int IMI_STATUS_open_Device_PermissionDenied = 14;
        public static final int IMI_STATUS_open_Camera_PermissionDenied = 15;
        public static final int IMI_STATUS_open_Device_openFailed = 16;
        public static final int IMI_STATUS_open_Camera_openFailed = 17;
        public static final int IMI_STATUS_open_ImiDevice_was_destroyed = 18;
        public static final int IMI_STATUS_open_start_UVC_Stream_Failed = 19;
        public static final int IMI_STATUS_open_start_Color_Stream_Failed = 20;
        public static final int IMI_STATUS_open_start_Depth_Stream_Failed = 21;
        public static final int IMI_STATUS_open_start_IR_Stream_Failed = 22;
        public static final int IMI_STATUS_open_start_Depth_IR_Stream_Failed = 23;
        public static final int IMI_STATUS_open_start_UserIndex_Stream_Failed = 24;
        public static final int IMI_STATUS_open_start_DepthSK_Stream_Failed = 25;
        public static final int IMI_STATUS_open_start_Skeleton_Stream_Failed = 26;
        public static final int IMI_STATUS_open_SyncFrames_Failed = 27;
        public static final int IMI_STATUS_open_setFrameMode_UVC_Failed = 28;
        public static final int IMI_STATUS_open_setFrameMode_Color_Failed = 29;
        public static final int IMI_STATUS_open_setFrameMode_Depth_Failed = 30;
        public static final int IMI_STATUS_open_setFrameMode_IR_Failed = 31;
        public static final int IMI_STATUS_open_setFrameMode_Depth_IR_Failed = 32;
        public static final int IMI_STATUS_open_setFrameMode_UserIndex_Failed = 33;
        public static final int IMI_STATUS_open_setFrameMode_DepthSK_Failed = 34;
        public static final int IMI_STATUS_open_setFrameMode_Skeleton_Failed = 35;

        public static final int IMI_STATUS_startStream_device_not_opened = 44;
        public static final int IMI_STATUS_startStream_streamFlags_invalid = 45;
        public static final int IMI_STATUS_startStream_not_support_streams = 46;
        public static final int IMI_STATUS_startStream_not_support_Color_IR_together = 47;
        public static final int IMI_STATUS_startStream_not_support_Depth_IR_together = 48;
        public static final int IMI_STATUS_startStream_not_support_Depth_5_together = 49;
        public static final int IMI_STATUS_startStream_UVC_Failed = 50;
        public static final int IMI_STATUS_startStream_Color_Failed = 51;
        public static final int IMI_STATUS_startStream_Depth_Failed = 52;
        public static final int IMI_STATUS_startStream_IR_Failed = 53;
        public static final int IMI_STATUS_startStream_Depth_IR_Failed = 54;
        public static final int IMI_STATUS_startStream_UserIndex_Failed = 55;
        public static final int IMI_STATUS_startStream_DepthSK_Failed = 56;
        public static final int IMI_STATUS_startStream_Skeleton_Failed = 57;
        public static final int IMI_STATUS_startStream_SyncFrames_Failed = 58;
        public static final int IMI_STATUS_startStream_setFrameMode_UVC_Failed = 59;
        public static final int IMI_STATUS_startStream_setFrameMode_Color_Failed = 60;
        public static final int IMI_STATUS_startStream_setFrameMode_Depth_Failed = 61;
        public static final int IMI_STATUS_startStream_setFrameMode_IR_Failed = 62;
        public static final int IMI_STATUS_startStream_setFrameMode_Depth_IR_Failed = 63;
        public static final int IMI_STATUS_startStream_setFrameMode_UserIndex_Failed = 64;
        public static final int IMI_STATUS_startStream_setFrameMode_DepthSK_Failed = 65;
        public static final int IMI_STATUS_startStream_setFrameMode_Skeleton_Failed = 66;
        public static final int IMI_STATUS_startStream_setFrameMode_mode_invalid = 67;
        public static final int IMI_STATUS_startStream_setFrameMode_stream_is_running = 68;

        private static HashMap<Integer, String> statusMap = new HashMap<Integer, String>();

        static {
            statusMap.put(IMI_STATUS_NO_ERROR, "no error");

            statusMap.put(IMI_STATUS_open_context_is_null, "[open] parameter context is null");
            statusMap.put(IMI_STATUS_open_streamFlags_invalid, "[open] parameter streamFlags invalid");
            statusMap.put(IMI_STATUS_open_listener_is_null, "[open] parameter listener is null");
            statusMap.put(IMI_STATUS_open_is_opening, "[open] Device is opening");
            statusMap.put(IMI_STATUS_open_no_device_found, "[open] no device found");
            statusMap.put(IMI_STATUS_open_not_support_streams, "[open] not support streams");
            statusMap.put(IMI_STATUS_open_not_support_Color, "[open] not support Color");
            statusMap.put(IMI_STATUS_open_not_support_Color_IR_together, "[open] not support Color+IR together");
            statusMap.put(IMI_STATUS_open_not_support_Depth_IR_together, "[open] not support Depth+IR together");
            statusMap.put(IMI_STATUS_open_not_support_Depth_5_together, "[open] not support Depth/DepthSK/UIndex/Skeleton/Depth_IR together");
            statusMap.put(IMI_STATUS_open_was_opened, "[open] Device was opened");
            statusMap.put(IMI_STATUS_open_Device_already_PermissionGranted, "[open] Device already PermissionGranted");
            statusMap.put(IMI_STATUS_open_Camera_already_PermissionGranted, "[open] Camera already PermissionGranted");
            statusMap.put(IMI_STATUS_open_Device_PermissionDenied, "[open] Device PermissionDenied");
            statusMap.put(IMI_STATUS_open_Camera_PermissionDenied, "[open] Camera PermissionDenied");
            statusMap.put(IMI_STATUS_open_Device_openFailed, "[open] Device openFailed");
            statusMap.put(IMI_STATUS_open_Camera_openFailed, "[open] Camera openFailed");
            statusMap.put(IMI_STATUS_open_ImiDevice_was_destroyed, "[open] ImiDevice was destroyed");
            statusMap.put(IMI_STATUS_open_start_UVC_Stream_Failed, "[open] start UVC Stream Failed");
            statusMap.put(IMI_STATUS_open_start_Color_Stream_Failed, "[open] start Color Stream Failed");
            statusMap.put(IMI_STATUS_open_start_Depth_Stream_Failed, "[open] start Depth Stream Failed");
            statusMap.put(IMI_STATUS_open_start_IR_Stream_Failed, "[open] start IR Stream Failed");
            statusMap.put(IMI_STATUS_open_start_Depth_IR_Stream_Failed, "[open] start Depth_IR Stream Failed");
            statusMap.put(IMI_STATUS_open_start_UserIndex_Stream_Failed, "[open] start UserIndex Stream Failed");
            statusMap.put(IMI_STATUS_open_start_DepthSK_Stream_Failed, "[open] start DepthSK Stream Failed");
            statusMap.put(IMI_STATUS_open_start_Skeleton_Stream_Failed, "[open] start Skeleton Stream Failed");
            statusMap.put(IMI_STATUS_open_SyncFrames_Failed, "[open] SyncFrames Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_UVC_Failed, "[open] setFrameMode UVC Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_Color_Failed, "[open] setFrameMode Color Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_Depth_Failed, "[open] setFrameMode Depth Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_IR_Failed, "[open] setFrameMode IR Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_Depth_IR_Failed, "[open] setFrameMode Depth_IR Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_UserIndex_Failed, "[open] setFrameMode UserIndex Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_DepthSK_Failed, "[open] setFrameMode DepthSK Failed");
            statusMap.put(IMI_STATUS_open_setFrameMode_Skeleton_Failed, "[open] setFrameMode Skeleton Failed");

            statusMap.put(IMI_STATUS_startStream_device_not_opened, "[startStream] device not opened");
            statusMap.put(IMI_STATUS_startStream_streamFlags_invalid, "[startStream] streamFlags invalid");
            statusMap.put(IMI_STATUS_startStream_not_support_streams, "[startStream] not support streams");
            statusMap.put(IMI_STATUS_startStream_not_support_Color_IR_together, "[startStream] not support Color+IR together");
            statusMap.put(IMI_STATUS_startStream_not_support_Depth_IR_together, "[startStream] not support Depth+IR together");
            statusMap.put(IMI_STATUS_startStream_not_support_Depth_5_together, "[startStream] not support Depth/DepthSK/UIndex/Skeleton/Depth_IR together");
            statusMap.put(IMI_STATUS_startStream_UVC_Failed, "[startStream] start UVC Failed");
            statusMap.put(IMI_STATUS_startStream_Color_Failed, "[startStream] start Color Failed");
            statusMap.put(IMI_STATUS_startStream_Depth_Failed, "[startStream] start Depth Failed");
            statusMap.put(IMI_STATUS_startStream_IR_Failed, "[startStream] start IR Failed");
            statusMap.put(IMI_STATUS_startStream_Depth_IR_Failed, "[startStream] start Depth_IR Failed");
            statusMap.put(IMI_STATUS_startStream_UserIndex_Failed, "[startStream] start UserIndex Failed");
            statusMap.put(IMI_STATUS_startStream_DepthSK_Failed, "[startStream] start DepthSK Failed");
            statusMap.put(IMI_STATUS_startStream_Skeleton_Failed, "[startStream] start Skeleton Failed");
            statusMap.put(IMI_STATUS_startStream_SyncFrames_Failed, "[startStream] SyncFrames Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_UVC_Failed, "[startStream] setFrameMode UVC Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_Color_Failed, "[startStream] setFrameMode Color Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_Depth_Failed, "[startStream] setFrameMode Depth Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_IR_Failed, "[startStream] setFrameMode IR Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_Depth_IR_Failed, "[startStream] setFrameMode Depth_IR Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_UserIndex_Failed, "[startStream] setFrameMode UserIndex Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_DepthSK_Failed, "[startStream] setFrameMode DepthSK Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_Skeleton_Failed, "[startStream] setFrameMode Skeleton Failed");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_mode_invalid, "[startStream] setFrameMode mode invalid");
            statusMap.put(IMI_STATUS_startStream_setFrameMode_stream_is_running, "[startStream] setFrameMode stream is running, please stop first");
        }

        private int status = IMI_STATUS_NO_ERROR;
        private String statusInfo = "no error";
        private int errCode = 0;

        public void setStatus(int status, int errCode) {
            this.status = status;
            this.errCode = errCode;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusInfo() {
            // Looks up the text for the stored code. Every declared constant has an entry, but a
            // code passed from elsewhere gives null.
            statusInfo = statusMap.get(status);
            return statusInfo;
        }

        public int getErrCode() {
            return errCode;
        }
    }

    /**
     * A value object filled once by its constructor. It keeps the buffer and skeleton array it was
     * given; it does not copy them.
     */
    public static class ImiFrame {
        private int type = 0;
        private int mPixelFormat = 0;
        private int frameNum = 0;
        private int fps = 0;
        private int width = 0;
        private int height = 0;
        private int size = 0;
        private long timeStamp = 0;
        private ByteBuffer mData = null;
        private ImiSkeletonData[] skeletonDatas = null;

        public int getType() {
            return type;
        }

        public int getFrameNum() {
            return frameNum;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public int getFps() {
            return fps;
        }

        /**
         * 获取帧图像宽度
         *
         * @return 图像宽度
         */
        public int getWidth() {
            return width;
        }

        /**
         * 获取帧图像高度
         *
         * @return 图像高度
         */
        public int getHeight() {
            return height;
        }

        /**
         * 获取帧的二进制数据
         *
         * @return ByteBuffer类型数据
         */
        public ByteBuffer getData() {
            return mData;
        }

        /**
         * 获取骨骼数据
         *
         * @return ImiSkeletonData[]类型数据
         */
        public ImiSkeletonData[] getSkeletonData() {
            return skeletonDatas;
        }

        /**
         * 获取帧的二进制数据大小
         *
         * @return 数据大小
         */
        public int getSize() {
            return size;
        }

        public ImiFrame(int type, int mPixelFormat, int frameNum, int fps, int width, int height, int size, long timeStamp, ByteBuffer mData, ImiSkeletonData[] skeletonDatas) {
            this.type = type;
            this.mPixelFormat = mPixelFormat;
            this.frameNum = frameNum;
            this.fps = fps;
            this.width = width;
            this.height = height;
            this.size = size;
            this.timeStamp = timeStamp;
            this.mData = mData;
            this.skeletonDatas = skeletonDatas;
        }
    }
}
