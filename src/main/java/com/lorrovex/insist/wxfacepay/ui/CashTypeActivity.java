/*
 * Offers two cashier modes on this screen. Tapping ll_syj only shows a not-supported toast.
 * Tapping ll_dlsy marks that row selected, marks the other unselected and sends run mode "0" to
 * the server. The server response is ignored, and onCreate does not restore the icons from any
 * saved state.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银方式
 */

public class CashTypeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.ll_dlsy)
    LinearLayout mLlDlsy;
    @BindView(R.id.ll_syj)
    LinearLayout mLlSyj;
    @BindView(R.id.iv_dlsy)
    ImageView mIvDlsy;
    @BindView(R.id.iv_syj)
    ImageView mIvSyj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_type);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.ll_syj, R.id.ll_dlsy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_syj:
                toast("暂不支持");
                break;
            case R.id.ll_dlsy:
                // The icons are swapped before the request is sent, so the selection shows even if
                // the update fails.
                mIvDlsy.setImageResource(R.drawable.img_state_ok);
                mIvSyj.setImageResource(R.drawable.img_state_no);
                updateRunMode("0");
                break;
        }
    }

    /**
     * Sends the stored user number, the device serial and the given mode. onSuccess is empty, so
     * no confirmation appears.
     */
    private void updateRunMode(String runMode) {
        Map<String, Object> params = new HashMap<>();
        params.put("userNumber", Global.getSpGlobalUtil().getUserNumber());
        params.put("equipmentNumber", Global.getDeviceSN());
        params.put("runMode", runMode);
        UserApi.updateRunMode(params, new BaseObserver<Object>(mContext) {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }
}
