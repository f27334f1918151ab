// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served by Maven
// Central): called when the user pulls the content down far enough and lets go.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
