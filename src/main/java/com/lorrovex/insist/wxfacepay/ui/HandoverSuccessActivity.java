/*
 * Shows the result of a finished handover from the end time, operator name and amount passed as
 * intent extras, and lets the operator sign out. Confirm calls logout on the BaseApplication
 * instance, while back only closes this screen.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;

public class HandoverSuccessActivity extends BaseActivity {
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    private String mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fragment_handover_success);
        ButterKnife.bind(this);
        mType = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {

        // The extras are shown as given, with no checks; getStringExtra returns null for an absent
        // extra.
        mTvEndTime.setText(getIntent().getStringExtra("endTime"));
        mTvName.setText(getIntent().getStringExtra("name"));
        mTvMoney.setText(getIntent().getStringExtra("money"));
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity does not call finish here, so leaving the screen depends on
                // BaseApplication.logout.
                BaseApplication.getInstance().logout();
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
