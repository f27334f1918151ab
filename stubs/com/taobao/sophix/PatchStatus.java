// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, served only by Aliyun's own repository):
// the status codes SophixManager reports to PatchLoadStatusListener.onLoad. The app branches on
// CODE_LOAD_SUCCESS (1) and CODE_LOAD_RELAUNCH (12).
package com.taobao.sophix;

public class PatchStatus {
    /** A new patch was fetched; info holds its notes. */
    public static final int CODE_LOAD_SUCCESS = 1;
    /** No new patch on the server. */
    public static final int CODE_REQ_NOUPDATE = 6;
    /** A patch was loaded and takes effect after the app restarts. */
    public static final int CODE_LOAD_RELAUNCH = 12;
}
