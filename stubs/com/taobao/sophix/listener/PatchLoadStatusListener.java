// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, served only by Aliyun's own repository):
// receives the outcome of patch queries and loads; code is one of PatchStatus.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
