/*
 * Shows a page with four actions: go back, turn off auto-login, log out, and shut the device down.
 * onCreate reads the stored auto-login flag once to pick the state icon. Every action except back
 * first opens a confirm dialog, and only its positive button runs the action. Logging out calls
 * the server, then clears global state, removes the app's activities through BaseApplication and
 * opens LoginActivity in a new task, whatever the server answered. Shutting down sends a broadcast
 * before handing off to SystemHelper.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.view.CustomDialog;
import com.zed.zedlib.SystemHelper;

public class LogoutActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_auto_login_state)
    ImageView mIvAutoLoginState;
    @BindView(R.id.ll_close_auto_login)
    LinearLayout mLlCloseAutoLogin;
    @BindView(R.id.ll_logout)
    LinearLayout mLlLogout;
    @BindView(R.id.ll_off)
    LinearLayout mLlOff;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);

        // 设置自动登录状态
        boolean autoLogin = Global.getSpGlobalUtil().getAutoLogin();
        // The icon shows the flag as it was when the page opened; the cancel dialog below updates
        // it itself after saving false, so the page never needs to reread the setting.
        if (autoLogin) {
            mIvAutoLoginState.setImageResource(R.drawable.img_state_ok);
        } else {
            mIvAutoLoginState.setImageResource(R.drawable.img_state_no);
        }
    }

    /**
     * One handler serves all four views by switching on the id; a view id not listed here does
     * nothing.
     */
    @OnClick({R.id.iv_back, R.id.ll_close_auto_login, R.id.ll_logout, R.id.ll_off})
    public void onViewClicked(View view) {
        CustomDialog dialog;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_logout:
                // 退出登录
                dialog = new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否确认退出登录？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed before logout starts, so the request
                                // runs with no dialog left on screen.
                                logout();
                            }
                        }).setNegativeButton("取消", null).build();
                dialog.show();

                break;
            case R.id.ll_close_auto_login:
                // 取消自动登录
                dialog = new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否确认取消自动登录？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The flag is saved before the icon changes, so the stored value
                                // and the icon agree even if the page closes right away; this page
                                // offers no way to turn auto-login back on.
                                Global.getSpGlobalUtil().setAutoLogin(false);
                                mIvAutoLoginState.setImageResource(R.drawable.img_state_no);
                                toast("已取消自动登录");
                            }
                        }).setNegativeButton("取消", null).build();
                dialog.show();
                break;
            case R.id.ll_off:
                // 关机
                dialog = new CustomDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否确认关机？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                shutdownSys();
                            }
                        }).setNegativeButton("取消", null).build();
                dialog.show();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // onFault repeats the whole onSuccess path, so local state is cleared and the login page
        // opens even when the server call fails.
        UserApi.toLogout(new BaseObserver<String>(mContext) {
            @Override
            public void onSuccess(String data) {
                // 跳转到登录界面
                Global.logout();
                // Activities are removed before LoginActivity starts; the new task flag and the
                // finish of this page leave login as the only screen.
                BaseApplication.getInstance().removeAll();
                Intent intent = new Intent(LogoutActivity.this.mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LogoutActivity.this.startActivity(intent);
                LogoutActivity.this.finish();
            }

            @Override
            public void onFault(int code, String errorMsg) {
                // 跳转到登录界面
                Global.logout();
                BaseApplication.getInstance().removeAll();
                Intent intent = new Intent(LogoutActivity.this.mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LogoutActivity.this.startActivity(intent);
                LogoutActivity.this.finish();
            }
        });
    }


    // 关机
    private void shutdownSys() {
        Intent intent = new Intent();
        // The broadcast with this action goes out before SystemHelper is called, so any receiver
        // registered for it is told before the power-off request.
        intent.setAction("shutdown.zysd.now");
        sendBroadcast(intent);
        SystemHelper.ZedShutdownSys(mContext);
    }
}
