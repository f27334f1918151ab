/*
 * Wraps a native recorder behind an int handle. create builds the object and passes it, with the
 * file name, to the native recorder call. attachstream, start, stop and destroy each hand that
 * handle to one native call and route its status through NativeMethods.checkReturnStatus.
 */
package com.drarelio.api.iminect;

public class ImiRecordStream {

    /**
     * No Java code assigns this field; create hands the whole object to imiCreateRecorder instead.
     */
    private int recordStreamHandle;

    /**
     * @brief 返回recordStream的句柄
     */
    public int getRecordStreamHandle() {
        return recordStreamHandle;
    }

    /**
     * Private, so instances come only from create.
     */
    private ImiRecordStream() {
    }

    /**
     * @brief 创建一个录制文件句柄
     * @param[in] fileToSave 录制文件名称
     */
    public static ImiRecordStream create(String fileToSave) {

        ImiRecordStream recordStream = new ImiRecordStream();
        NativeMethods.checkReturnStatus(NativeMethods.imiCreateRecorder(fileToSave, recordStream));

        return recordStream;
    }

    /**
     * @brief 关联一个流到录制流中
     * @param[in] streamHandle 视频流的句柄
     * @param[in] dataType 视频流的类型
     * @param[in] bCompress 该流是否需要压缩
     */
    public void attachstream(int streamHandle, ImiDataType dataType, boolean bCompress) {
        // dataType is turned into its native int with toNative before the call.
        NativeMethods.checkReturnStatus(NativeMethods.imiRecorderAttachStream(getRecordStreamHandle(), streamHandle, dataType.toNative(), bCompress));
    }

    /**
     * @brief 开始录制
     *
     */
    public void start() {
        NativeMethods.checkReturnStatus(NativeMethods.imiRecorderStart(getRecordStreamHandle()));
    }

    /**
     * @brief 停止录制
     *
     */
    public void stop() {
        NativeMethods.checkReturnStatus(NativeMethods.imiRecorderStop(getRecordStreamHandle()));
    }

    /**
     * @brief 销毁录制流
     *
     */
    public void destroy() {
        NativeMethods.checkReturnStatus(NativeMethods.imiDestroyRecorder(getRecordStreamHandle()));
    }
}
