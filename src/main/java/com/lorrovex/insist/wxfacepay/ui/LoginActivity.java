/*
 * Drives the login screen and the session setup behind it. At start it restores the saved
 * credentials into the fields and keeps the login button clickable only while both fields hold
 * text. It also registers a hot-patch message listener, requests permissions, looks up the public
 * IP on a background thread, and starts location, the update check and log cleanup. A login click
 * runs a chain: first the face equipment type for the device SN, then the login request, then two
 * independent requests for face-pay settings (which opens MainActivity) and for merchant authority
 * flags, with all results going into the shared global store. Package-private helpers serve the
 * face callback classes, which pass rawdata, auth info and openid along in that order.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.SophixStubApplication;
import com.lorrovex.insist.wxfacepay.bean.JurisdictionBean;
import com.lorrovex.insist.wxfacepay.bean.LoginBean;
import com.lorrovex.insist.wxfacepay.bean.WXAuthInfoBean;
import com.lorrovex.insist.wxfacepay.bean.WXFacePayInfoBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.RetrofitManager;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.DownloadUtil;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LocationUtils;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;
import com.lorrovex.insist.wxfacepay.view.CustomDialog;
import com.taobao.sophix.SophixManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.wxpayface.WxPayFace;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate and stay null before that call, so
     * no code may use them earlier.
     */
    @BindView(R.id.et_login_name)
    EditText mEtLoginName;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.iv_login_name_clear)
    ImageView mIvLoginNameClear;
    @BindView(R.id.iv_password_clear)
    ImageView mIvPasswordClear;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    @BindView(R.id.tv_forget_pass)
    TextView mTvForgetPass;
    @BindView(R.id.login)
    Button mLogin;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come right after setContentView and before initView, which reads and writes the
        // bound views.
        ButterKnife.bind(this);

        initView();

        //阿里热更新
        initAli();

        //权限
        getPermission();

        //获取外网ip
        getNetIp();

        //获取位置
        LocationUtils.getInstance(mContext);

        //检查更新
        DownloadUtil downloadUtil = new DownloadUtil(mContext);
        // The callback ignores its flag, so this screen takes no action on the result of the
        // update check.
        downloadUtil.checkUpdate(false, new DownloadUtil.OnDownloadCallBack() {
            @Override
            public void download(boolean flag) {
            }
        });

        //日志
        LogUtil.deleteLogFiles("8");

    }

    /**
     * Restores the saved credentials, then wires the listeners that keep the clear icons and the
     * login button in step with every edit.
     */
    private void initView() {
        mEtLoginName.setText(Global.getSpGlobalUtil().getLoginName());
        mEtPassword.setText(Global.getSpGlobalUtil().getPassword());

        // Reads the stored values instead of the fields; right after the setText calls above, the
        // two are equal.
        mIvLoginNameClear.setVisibility(isEmpty(Global.getSpGlobalUtil().getLoginName()) ? View.GONE : View.VISIBLE);
        mIvPasswordClear.setVisibility(isEmpty(Global.getSpGlobalUtil().getPassword()) ? View.GONE : View.VISIBLE);

        // Sets the first button state by hand, because the text watchers are only added below and
        // so did not fire for the setText calls above.
        loginCanClick();

        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device's system Settings screen, not a screen of this app.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        mEtLoginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character hides the clear icon and, through
                // loginCanClick, makes the login button unclickable.
                mIvLoginNameClear.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                loginCanClick();
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the login-name watcher: the icon and the button follow the password
                // text.
                mIvPasswordClear.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                loginCanClick();
            }
        });

        mCbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //切换后将EditText光标置于末尾
                mEtPassword.setSelection(mEtPassword.length());
            }
        });
    }

    /**
     * The button is clickable only when both fields are non-empty, and its background and text
     * colour switch together with that state.
     */
    private void loginCanClick(){
        if (isEmpty(mEtLoginName.getText().toString()) || isEmpty(mEtPassword.getText().toString())) {
            mLogin.setBackgroundResource(R.drawable.bg_white_rectangle_45);
            mLogin.setTextColor(getResources().getColor(R.color.white));
            // Only clicking is blocked, not the view's enabled state; getFaceEquipment repeats the
            // same empty check before sending anything.
            mLogin.setClickable(false);
        } else {
            mLogin.setBackgroundResource(R.drawable.btn_white_45);
            mLogin.setTextColor(getResources().getColor(R.color.main_color));
            mLogin.setClickable(true);
        }
    }

    /**
     * 权限
     */
    @SuppressLint("CheckResult")
    private void getPermission() {
        // requestEach emits one Permission per name, so one toast appears for each denied
        // permission; denying camera and both location permissions shows three toasts. The
        // returned Disposable is not kept, which is what the CheckResult suppression covers.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!permission.granted) {
                            Toast.makeText(LoginActivity.this, "请打开相关权限，否则将影响使用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 阿里热更新
     */
    private void initAli() {
        // Stores this activity's listener in a static field of the application class, where it
        // stays until something assigns another one. runOnUiThread below puts the dialogs on the
        // main thread whatever thread calls handle.
        SophixStubApplication.msgDisplayListener = new SophixStubApplication.MsgDisplayListener() {
            @Override
            public void handle(final int code, final String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 shows info as the update text and, on confirm, asks SophixManager
                        // to query and load a new patch; code 12 offers a restart; all other codes
                        // are ignored. Both cancel buttons do nothing.
                        if (code == 1) {
                            CustomDialog dialog = new CustomDialog.Builder(LoginActivity.this)
                                    .setTitle("更新内容")
                                    .setMessage(info)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            SophixManager.getInstance().queryAndLoadNewPatch();//立即更新补丁
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build();
                            dialog.show();
                        } else if (code == 12) {
                            CustomDialog dialog = new CustomDialog.Builder(LoginActivity.this)
                                    .setTitle("提示")
                                    .setMessage("补丁加载成功，需要重启生效")
                                    .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The restart uses the app's own launch intent, which
                                            // AlarmManager schedules 50 ms ahead with
                                            // FLAG_ONE_SHOT. The alarm is held by the system, so
                                            // it still fires after killProcessSafely ends this
                                            // process, and it starts the app again.
                                            Intent intent = getBaseContext().getPackageManager()
                                                    .getLaunchIntentForPackage(
                                                            getBaseContext().getPackageName());
                                            PendingIntent restartIntent = PendingIntent.getActivity(
                                                    getApplicationContext(), 0, intent,
                                                    PendingIntent.FLAG_ONE_SHOT);
                                            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                            //重启应用，得使用PendingIntent
                                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);
                                            //杀掉进程
                                            SophixManager.getInstance().killProcessSafely();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build();
                            dialog.show();
                        }
                    }
                });
            }
        };
    }

    /**
     * ButterKnife routes clicks on these four ids here; clearing a field fires its text watcher,
     * which hides the icon and updates the button.
     */
    @OnClick({R.id.iv_login_name_clear, R.id.iv_password_clear, R.id.tv_forget_pass, R.id.login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_login_name_clear:
                mEtLoginName.setText("");
                break;
            case R.id.iv_password_clear:
                mEtPassword.setText("");
                break;
            case R.id.tv_forget_pass://忘记密码
                // Passes the current login-name text to the forgot-password screen under the extra
                // key phone.
                startActivity(new Intent(mContext, ForgetPasswordActivity.class).putExtra("phone", mEtLoginName.getText().toString()));
                break;
            case R.id.login://登录
                // The click does not call login directly; the equipment lookup must finish first.
                getFaceEquipment();
                break;
        }
    }

    /**
     * Stores the device's face equipment type, then calls login. If the response has no integer
     * equipmentType, the JSONException is caught and only printed, so login never runs.
     */
    public void getFaceEquipment() {
        if (isEmpty(mEtLoginName.getText().toString()) || isEmpty(mEtPassword.getText().toString()))
            return;
        Map<String, Object> param = new HashMap<>();
        param.put("equipmentSNCode", Global.getDeviceSN());
        UserApi.getFaceEquipment(param, new BaseObserver<Object>(mContext, false) {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The response is an untyped Object, so Gson turns it back into JSON, which is
                    // parsed as a JSONObject to read one field.
                    JSONObject object = new JSONObject(new Gson().toJson(o));
                    Integer equipmentType = object.getInt("equipmentType");
                    //人脸设备类型
                    Global.getSpGlobalUtil().setFaceEquipment(equipmentType);
                    login();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取外网IP
     */
    private void getNetIp() {
        // The request runs on the thread pool because Android forbids network calls on the main
        // thread.
        Log.e(TAG, "获取外网IP地址");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL infoUrl = null;
                    InputStream inStream = null;
                    String strUrl = RetrofitManager.rewriteUrl("http://pv.sohu.com/cityjson?ie=utf-8");
                    infoUrl = new URL(strUrl);
                    URLConnection connection = infoUrl.openConnection();
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    int responseCode = httpConnection.getResponseCode();
                    // Any status other than 200 is dropped, with no IP stored and no message
                    // shown.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStream = httpConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                        StringBuilder strber = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null)
                            strber.append(line + "\n");
                        inStream.close();

                        // 从反馈的结果中提取出IP地址
                        int start = strber.indexOf("{");
                        int end = strber.indexOf("}");
                        String json = strber.substring(start, end + 1);
                        if (json != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // optString returns an empty string when cip is absent, so that
                                // empty string is what gets stored.
                                String ip = jsonObject.optString("cip");
                                Log.e(TAG, "获取外网IP地址: " + ip);
                                Global.getSpGlobalUtil().setIp(ip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Connection, read and substring failures all end here; only the inner JSON
                    // parse is caught separately, and it shows no toast.
                    ToastUtil.showToast("网络连接出错，请检查您的网络");
                }
            }
        });
    }

    /**
     * Sends the typed phone and password with fixed device fields and the version names of the
     * WxPayFace SDK package and of this app, then saves the returned session into the global
     * store.
     */
    private void login() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mEtLoginName.getText().toString());
        map.put("password", mEtPassword.getText().toString());
        map.put("userType", 4);
        map.put("equipmentNumber", Global.getDeviceSN());
        map.put("equipmentType", 2);
        map.put("institutionNumber", "1029");
        map.put("sdkEdition", Global.getVersionName("com.tencent.wxpayface"));
        map.put("appEdition", Global.getVersionName());
        map.put("runMode", "0");
        UserApi.toLogin(map, new BaseObserver<LoginBean>(this) {
            @Override
            public void onSuccess(LoginBean bean) {
                LogUtil.e(TAG, "onSuccess: 登录成功");
                Global.getSpGlobalUtil().setLoginName(bean.getPhone());
                // The password comes from the field, not the response, so initView later restores
                // exactly what was typed.
                Global.getSpGlobalUtil().setPassword(mEtPassword.getText().toString());
                Global.getSpGlobalUtil().setUserName(bean.getUserName());
                Global.getSpGlobalUtil().setUserNumber(bean.getUserNumber());
                Global.getSpGlobalUtil().setUserType(bean.getUserType());
                Global.getSpGlobalUtil().setStoreName(bean.getStoreName());
                Global.getSpGlobalUtil().setStoreNumber(bean.getStoreNumber());
                Global.getSpGlobalUtil().setMerchantNumber(bean.getMerchantNumber());
                Global.getSpGlobalUtil().setMerchantName(bean.getMerchantName());
                // The token is the login key plus #FACE; for example, key abc123 is stored as
                // abc123#FACE.
                Global.getSpGlobalUtil().setToken(bean.getLoginKey() + "#FACE");
                //机构编号
                Global.getSpGlobalUtil().setInstitutionNumber(bean.getInstitutionNumber());
                //推送标识
                Global.getSpGlobalUtil().setJPushAlias(bean.getAlias());
                Global.getSpGlobalUtil().setJPushTag(bean.getTag());
                //费率类型
                Global.getSpGlobalUtil().setRateType(bean.getRateType());
                //语音播报
                Global.getSpGlobalUtil().setVoiceAndMsg(bean.getAuroraEnabled().equals("0"));
                //微信绑定地址
                Global.getSpGlobalUtil().setWXBindUrl(bean.getInterfaceUrl());
                //会员标识号
                Global.getSpGlobalUtil().setMemberId(bean.getMemberId());
                //关注链接
                Global.getSpGlobalUtil().setFocusLink(bean.getFocusLink());
                //退款权限
                Global.getSpGlobalUtil().setRefundAuthority(bean.getRefundAuthority());

                // Both requests read values saved just above and run independently. MainActivity
                // is opened from getWXFacePayInfo, so it can appear before the authority flags
                // from getMerJurisdic are stored.
                getWXFacePayInfo();
                getMerJurisdic(bean.getMerchantNumber());

            }
        });
    }

    /**
     * Loads the face-pay settings for the merchant number that login saved into the global store.
     * Its success path is the only place in this class that shows the login success toast and
     * opens MainActivity.
     */
    private void getWXFacePayInfo() {
        Map<String, Object> param = new HashMap<>();
        param.put("institutionNumber", "1029");//写死
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        UserApi.getFacePayInfo(param, new BaseObserver<WXFacePayInfoBean>(this) {
            @Override
            public void onSuccess(WXFacePayInfoBean bean) {
                LogUtil.e(TAG, "onSuccess: 获取参数成功");
                //微信人脸
                Global.getSpGlobalUtil().setWXFaceAppId(bean.getAppId());
                Global.getSpGlobalUtil().setAppSecret(bean.getAppSecret());//AppSecret
                Global.getSpGlobalUtil().setPaymentChannel(bean.getPaymentChannel());//支付渠道
                //微信子账号
                Global.getSpGlobalUtil().setSubAccountNumber(bean.getSubaccountNumber());
                //商户费率
                Global.getSpGlobalUtil().setPayRate(bean.getRate());

                toast("登录成功");
                // This activity is not finished, so it remains on the back stack beneath
                // MainActivity.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            }
        });
    }

    /**
     * Stores the enabled value of authority types 3, 7 and 13 through their own setters and skips
     * other types. An empty list stores nothing and keeps older values, and when a type repeats,
     * the last entry wins.
     */
    private void getMerJurisdic(String merchantNumber) {
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", merchantNumber);
        UserApi.getMerJurisdic(param, new BaseObserver<List<JurisdictionBean>>(mContext, false) {
            @Override
            public void onSuccess(List<JurisdictionBean> bean) {
                for (JurisdictionBean enable : bean) {
                    switch (enable.getAuthorityType()) {
                        case "3":
                            Global.getSpGlobalUtil().setMemberTag(enable.getAuthorityEnabled());
                            break;
                        case "7":
                            Global.getSpGlobalUtil().setHuaBai(enable.getAuthorityEnabled());
                            break;
                        case "13":
                            Global.getSpGlobalUtil().setPreLicensing(enable.getAuthorityEnabled());
                            break;
                    }
                }
            }
        });
    }

    // 以下供刷脸回调类（WxRawdataCallback、WxAuthObserver、WxOpenIdCallback、OpenIdPost）调用

    boolean checkResponse(Map info) {
        // Returns true only for return_code SUCCESS. Null info or any other code prints the stack
        // trace of a new RuntimeException that is never thrown, then returns false. The casts
        // expect String values; WxOpenIdCallback and WxRawdataCallback catch the
        // ClassCastException a non-String value would raise.
        if (info == null) {
            new RuntimeException("调用返回为空").printStackTrace();
        } else {
            String code = (String) info.get("return_code");
            String msg = (String) info.get("return_msg");
            if (code != null && code.equals("SUCCESS")) {
                return true;
            } else {
                new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ").printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a fresh main-looper Handler on each call; WxOpenIdCallback uses it to run OpenIdPost
     * on the main thread.
     */
    Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Called by WxRawdataCallback with the SDK's rawdata. It sends that rawdata with the merchant,
     * store, device and face-pay settings that login and getWXFacePayInfo stored, so both must
     * have run first; WxAuthObserver passes the reply on to getWxpayfaceUserInfo.
     */
    void getWxpayfaceAuthinfo(String rawdata) {
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("institutionNumber", "1029");
        param.put("storeId", Global.getSpGlobalUtil().getStoreNumber());
        param.put("storeName", Global.getSpGlobalUtil().getStoreName());
        param.put("deviceId", Global.getDeviceSN());
        param.put("rawdata", rawdata);
        param.put("appId", Global.getSpGlobalUtil().getWXFaceAppId());
        param.put("subaccountNumber", Global.getSpGlobalUtil().getSubAccountNumber());
        param.put("paymentChannel", Global.getSpGlobalUtil().getPaymentChannel());
        UserApi.getFaceToken(param, new WxAuthObserver(this, mContext, false));
    }

    /**
     * Builds the SDK request from the server's auth info plus the stored store number, with fixed
     * face_authtype and auth_mode values, and lets WxOpenIdCallback handle the reply.
     */
    void getWxpayfaceUserInfo(WXAuthInfoBean bean) {
        Map<String, String> m1 = new HashMap<>();
        m1.put("appid", bean.getAppid());
        m1.put("mch_id", bean.getMch_id());
        m1.put("sub_mch_id", bean.getSub_mch_id());
        m1.put("store_id", Global.getSpGlobalUtil().getStoreNumber());
        m1.put("face_authtype", "FACEID-ONCE");
        m1.put("authinfo", bean.getAuthinfo());
        m1.put("auth_mode", "1");
        WxPayFace.getInstance().getWxpayfaceUserInfo(m1, new WxOpenIdCallback(this));
    }

    /**
     * Reached through OpenIdPost on the main thread, always with type 0; openid may be null when
     * the SDK returned only a nickname.
     */
    void bindAuthInfo(int type, String openid) {
        // 现有接口中没有绑定openid的接口，这里只记录
        LogUtil.e(TAG, "bindAuthInfo: type = " + type + " openid = " + openid);
    }
}
