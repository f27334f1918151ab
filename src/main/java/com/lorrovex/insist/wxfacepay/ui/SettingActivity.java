/*
 * Routes clicks from the settings menu. A single ButterKnife handler covers the back icon and
 * seven rows: back closes the page, and every other row opens its screen through startIntent.
 * startIntent is not declared in this class, so it comes from the base class.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

/**
 * 设置
 * Opened from the pay keyboard's setting key (AdvertFragment.onKeyboardSetting). Each row opens
 * one settings screen.
 */
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        LogUtil.e(TAG, "onCreate: ");
    }

    /**
     * Only ids listed in this annotation reach the method, so a new row needs its id added here as
     * well as a case below.
     */
    @OnClick({R.id.iv_back, R.id.tv_turnover, R.id.tv_handover, R.id.tv_day_report,
            R.id.tv_printer_setting, R.id.tv_cash_type, R.id.tv_about, R.id.tv_logout})
    public void onViewClicked(View view) {
        // ButterKnife passes the clicked view, and its id picks the case.
        switch (view.getId()) {
            case R.id.iv_back:
                // Back closes this page without opening another screen.
                finish();
                break;
            case R.id.tv_turnover:
                // 交易流水
                startIntent(TurnoverActivity.class);
                break;
            case R.id.tv_handover:
                // 交班
                startIntent(HandoverActivity.class);
                break;
            case R.id.tv_day_report:
                // 日结单
                startIntent(DayReportListActivity.class);
                break;
            case R.id.tv_printer_setting:
                // 打印设置
                startIntent(PrinterSettingActivity.class);
                break;
            case R.id.tv_cash_type:
                // 收银方式
                startIntent(CashTypeActivity.class);
                break;
            case R.id.tv_about:
                // 关于
                startIntent(AboutActivity.class);
                break;
            case R.id.tv_logout:
                // 退出
                startIntent(LogoutActivity.class);
                break;
            // An id listed in the annotation without a matching case here does nothing.
            default:
                break;
        }
    }
}
