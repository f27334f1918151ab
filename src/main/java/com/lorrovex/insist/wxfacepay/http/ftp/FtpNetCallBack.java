/*
 * Declares three callbacks: one hands over a listing of FTPFile entries, and two report a boolean
 * upload or download outcome.
 */
package com.lorrovex.insist.wxfacepay.http.ftp;

import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

public interface FtpNetCallBack {

    void getFtpFileList(List<FTPFile> ts);

    void uploadFinish(boolean result);

    void downLoadFinish(boolean result);
}
