/*
 * Resets a forgotten password in two requests: first it asks for a verification code for a phone
 * number, then it submits the code with the new password. A successful code request stores the
 * user number returned by the server, and the submit request needs that stored number. isCheck
 * refuses to submit until that number is present, so the code must be requested first. While the
 * code request is in progress, a 60-second countdown locks the request button. Clear icons and
 * show-password toggles only change the input fields locally.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.ForgetCodeBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_phone_clear)
    ImageView mIvPhoneClear;
    @BindView(R.id.iv_code_clear)
    ImageView mIvCodeClear;
    @BindView(R.id.iv_password1_clear)
    ImageView mIvPassword1Clear;
    @BindView(R.id.iv_password2_clear)
    ImageView mIvPassword2Clear;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_password1)
    EditText mEtPassword1;
    @BindView(R.id.et_password2)
    EditText mEtPassword2;
    @BindView(R.id.cb_password1)
    CheckBox mCbPassword1;
    @BindView(R.id.cb_password2)
    CheckBox mCbPassword2;

    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.tv_submit)
    Button mTvSubmit;
    /**
     * This is null until a code request succeeds and is never cleared afterwards. It is the only
     * link between getCode and submit.
     */
    private String mUserNumber;
    private String mPhone;
    /**
     * It holds only the most recent countdown. onDestroy cancels it so that later ticks do not
     * update the views of a destroyed screen.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_forget_pass);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void init() {
        // The phone number may be passed in by the caller under the "phone" extra. The visibility
        // is set directly here because the text watchers are attached only after this setText.
        mPhone = getIntent().getStringExtra("phone");
        mEtPhone.setText(mPhone);
        mIvPhoneClear.setVisibility(isEmpty(mPhone) ? View.GONE : View.VISIBLE);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each of the four watchers shows its field's clear icon only while that field has text.
        // Tapping the icon empties the field, and the same watcher then hides the icon again.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvPhoneClear.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvCodeClear.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        mEtPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvPassword1Clear.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        mEtPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvPassword2Clear.setVisibility(isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        // When checked, the first password field shows its plain text. When unchecked, it masks
        // the text with password dots.
        mCbPassword1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation is swapped, the cursor is moved back to the end of the
                // text so typing continues there.
                mEtPassword1.setSelection(mEtPassword1.length());
            }
        });
        mCbPassword2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPassword2.setSelection(mEtPassword2.length());
            }
        });
    }


    private void changePass(String userno, String password) {
    }


    @OnClick({R.id.iv_phone_clear, R.id.iv_code_clear, R.id.iv_password1_clear, R.id.iv_password2_clear, R.id.tv_get_code, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_phone_clear:
                mEtPhone.setText("");
                break;
            case R.id.iv_code_clear:
                mEtCode.setText("");
                break;
            case R.id.iv_password1_clear:
                mEtPassword1.setText("");
                break;
            case R.id.iv_password2_clear:
                mEtPassword2.setText("");
                break;
            case R.id.tv_get_code:
                // Only emptiness is checked before the code request; the phone number's format is
                // not validated here.
                if (isEmpty(mEtPhone.getText().toString())) {
                    ToastUtil.showToast("请先输入手机号");
                    return;
                }
                getCode(mEtPhone.getText().toString());
                break;
            case R.id.tv_submit:
                if (isCheck()) {
                    // The request goes ahead only if every check in isCheck passes. The phone
                    // field itself is not sent; submit uses mUserNumber, which the code request
                    // obtained.
                    submit(mEtPassword1.getText().toString(), mEtCode.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void getCode(String phone) {
        // The timer lasts 60,000 ms and ticks every 1,000 ms. It starts before the request is
        // sent, so the button stays locked for the full minute whether or not the code request
        // succeeds.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds are found by integer division: with 45,800 ms left, 45,800 / 1000 =
                // 45, so the label reads 45 seconds. The greyed style and setClickable(false) are
                // applied again on every tick.
                mTvGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
                mTvGetCode.setBackground(getResources().getDrawable(R.drawable.bg_gray_rectangle_4));
                mTvGetCode.setTextColor(getResources().getColor(R.color.color_hint));
                mTvGetCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the original label, style and clickability come back,
                // so another code can be requested.
                mTvGetCode.setText("获取验证码");
                mTvGetCode.setBackground(getResources().getDrawable(R.drawable.bg_white_rectangle_4));
                mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                mTvGetCode.setClickable(true);
            }
        };
        mCountDownTimer.start();
        // The request body holds the phone number and two fixed values, userType 4 and the
        // institution number string, both sent unchanged on every request.
        Map<String, Object> map = new HashMap<>();
        map.put("userType", 4);
        map.put("phone", phone);
        map.put("institutionNumber", "1029");
        UserApi.getCode(map, new BaseObserver<ForgetCodeBean>(this) {
            @Override
            public void onSuccess(ForgetCodeBean forgetCodeBean) {
                ToastUtil.showToast("验证码已发送");
                // This is the only place mUserNumber is set; a failed request leaves any earlier
                // value in place.
                mUserNumber = forgetCodeBean.getUserNumber();
            }

        });
    }

    private void submit(String password, String code) {
        Map<String, Object> map = new HashMap<>();
        // The server identifies the account by the stored user number, not by the phone field's
        // current text.
        map.put("userNumber", mUserNumber);
        map.put("userType", 4);
        map.put("password", password);
        map.put("code", code);
        UserApi.forgetPassword(map, new BaseObserver<String>(this) {
            @Override
            public void onSuccess(String s) {
                toast("密码修改成功");
                // On success, the login screen is opened and this screen is finished, so going
                // back does not return to the reset form.
                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * Checks run in order: phone, code, new password, whether the two passwords match, then whether
     * a code was requested here. The first failure shows a toast and stops. The confirmation field
     * cannot be empty here, since it must equal a new password already required to be non-empty.
     */
    private boolean isCheck() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            ToastUtil.showToast("请先输入注册手机号");
            return false;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            ToastUtil.showToast("请先输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(mEtPassword1.getText().toString())) {
            ToastUtil.showToast("请先输入新密码");
            return false;
        }

        if (!mEtPassword2.getText().toString().equals(mEtPassword1.getText().toString())) {
            ToastUtil.showToast("两次密码不一致");
            return false;
        }
        if (TextUtils.isEmpty(mUserNumber)) {
            ToastUtil.showToast("请先获取验证码");
            return false;
        }


        return true;
    }
}
