/*
 * Runs the advert home screen and the refund scan flow. On init the presenter fetches adverts, and
 * onAdvert shows either an image banner or a video playlist; the video's position is saved when
 * the fragment stops or is hidden and restored when it resumes or is shown. onKeyboardRefund opens
 * the refund panel, focuses a hidden input that receives scanner-gun keystrokes and opens the
 * SweepCode2 scanner; a code from either source reaches onScanSuccess, which closes the panel,
 * stops both scanners and asks the presenter to refund. onKeyboardCancel undoes the refund setup,
 * and payResult reacts to pay results posted on EventBus.
 */
package com.lorrovex.insist.wxfacepay.ui.fragment;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.OnScanListener;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseFragment;
import com.lorrovex.insist.wxfacepay.base.Event;
import com.lorrovex.insist.wxfacepay.bean.AdvertBean;
import com.lorrovex.insist.wxfacepay.ui.SettingActivity;
import com.lorrovex.insist.wxfacepay.ui.mvp.MainView;
import com.lorrovex.insist.wxfacepay.ui.mvp.presenter.AdvertPresenter;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.MscSpeechUtils;
import com.lorrovex.insist.wxfacepay.utils.szjf.SweepCode2;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvertFragment extends BaseFragment implements MainView {

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.tv_pay_money)
    public EditText mTvPayMoney;
    @BindView(R.id.layout_window_pay)
    public LinearLayout mLayoutWindowPay;
    @BindView(R.id.layout_home)
    RelativeLayout mLayoutHome;
    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.tv_refund_title)
    TextView mTvRefundTitle;
    @BindView(R.id.tv_refund_tip)
    TextView mTvRefundTip;
    @BindView(R.id.layout_refund)
    LinearLayout mLayoutRefund;
    @BindView(R.id.et_scan_code)
    EditText mEtScanCode;


    /**
     * Created in init and used to move SweepCode2 scan results onto the thread that created it
     * before views are touched.
     */
    private Handler mHandler;
    private AdvertPresenter mPresenter;
    /**
     * Playback position in milliseconds, saved on stop or hide and sought back to on resume or
     * show; it starts at 0.
     */
    private int videoCurrentPosition;
    /**
     * True means muted; applied to every newly prepared MediaPlayer so the mute choice survives
     * moving to the next video.
     */
    private boolean slience;
    /**
     * Null until the first video is prepared, so the mute toggle does nothing before then.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {

        // Handler() binds to the Looper of the calling thread, so init must run on the main thread
        // for posted scan results to reach the UI.
        mHandler = new Handler();

        initView();
        initVideoView();

        // The presenter is built after the views are set up because its callbacks, such as
        // onAdvert, change those views.
        mPresenter = new AdvertPresenter(mContext, this);
        mPresenter.getAdvert();
    }

    private void initView() {
        mTvPayMoney.setCursorVisible(false);//隐藏光标

        // TYPE_NULL keeps the soft keyboard away while a scanner gun, which types like a hardware
        // keyboard, fills this field.
        mEtScanCode.setInputType(InputType.TYPE_NULL);
        mEtScanCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down ends a scan: the text is trimmed and cut at the first
                // newline, e.g. "6231\n" gives "6231", and the field is cleared so the next scan
                // starts empty. Returning false lets the key event continue to other handlers.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String s = mEtScanCode.getText().toString();
                    Log.e(TAG, "afterTextChanged: " + s);
                    String[] ss = s.toString().trim().split("\n");
                    String code = ss[0];
                    if (!TextUtils.isEmpty(code)) {
                        LogUtil.e(TAG, "调用支付: 扫码枪 付款码::" + code);
                        onScanSuccess(code);
                    }

                    mEtScanCode.setText("");
                }
                return false;
            }
        });

        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDisplaySettingButton();
            }
        });

        // setShowSoftInputOnFocus exists only from API 21, so on older devices focusing the amount
        // field may still bring up the soft keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTvPayMoney.setShowSoftInputOnFocus(false);
        }

    }


    /**
     * 初始化视频显示控件
     */
    private void initVideoView() {
        // Full-size params with all four edges aligned to the parent stretch the video over the
        // whole layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mVideoView.setLayoutParams(layoutParams);

        //当播放出错的时候的回调函数
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                mVideoView.stopPlayback();
                return true;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The player is kept so onViewClicked can change its volume later.
                mMediaPlayer = mediaPlayer;
                if (slience) {//设置播放声音 关闭、开启
                    mMediaPlayer.setVolume(0, 0);
                } else {
                    mMediaPlayer.setVolume(1, 1);
                }
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // 3: 视频开始渲染
                        if (what == 3) {
                            // Clearing the background once rendering starts lets the video frames
                            // show through.
                            mVideoView.setBackgroundColor(0x0000);
                        }
                        return true;
                    }
                });
            }
        });
    }


    /**
     * 切换视频广告的静音状态
     */
    @OnClick(R.id.iv_voice)
    public void onViewClicked() {
        // The volume is changed before the flag flips: when not muted it mutes, otherwise it
        // restores full volume, and the icon is then set from the new flag value.
        if (mMediaPlayer != null) {
            if (!slience) { //mute
                mMediaPlayer.setVolume(0, 0);
            } else {//normal
                mMediaPlayer.setVolume(1, 1);
            }
            slience = !slience;
            if (slience) {//mute
                mIvVoice.setImageResource(R.drawable.img_voice_close);
            } else {
                mIvVoice.setImageResource(R.drawable.img_voice_open);
            }
        }
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e(TAG, "onHiddenChanged : " + !hidden);
        // Shown again: resume from the saved position if the video is not already playing. Hidden:
        // save the position and pause. In banner mode the video view is GONE, so nothing happens.
        if (!hidden) {
            if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
                if (!mVideoView.isPlaying()) {
                    mVideoView.seekTo(videoCurrentPosition);
                    mVideoView.start();
                }
            }
        } else {
            if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
                videoCurrentPosition = mVideoView.getCurrentPosition(); //记下当前播放位置
                mVideoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // Same resume step as showing the fragment, so returning from another screen such as
        // settings continues the video where it stopped.
        if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
            if (!mVideoView.isPlaying()) {
                mVideoView.seekTo(videoCurrentPosition);
                mVideoView.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, "onStop: ");
        if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
            videoCurrentPosition = mVideoView.getCurrentPosition(); //记下当前播放位置
            mVideoView.pause();
        }
    }


    @Override
    public void onAdvert(List<AdvertBean> bean) {
        // Only the first advert's kind chooses the mode: "0" shows every advert as a banner image,
        // and any other value plays every advert's address as a video. An empty list throws here,
        // because get(0) has no element to return.
        if ("0".equals(bean.get(0).getAdvertKind())) {
            LogUtil.d(TAG, "onAdvert: 播放图片广告");
            mBanner.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);

            mIvVoice.setVisibility(View.GONE);

            mPresenter.initBanner(mBanner, bean);
        } else {
            LogUtil.d(TAG, "onAdvert: 播放视频广告");
            mBanner.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);

            mIvVoice.setVisibility(View.VISIBLE);

            // Each advert's address goes into the playlist whatever its own kind is.
            List<String> list = new ArrayList<>();
            for (AdvertBean advertBean : bean) {
                list.add(advertBean.getAddress());
            }

            mPresenter.startPlay(mVideoView, list);
        }
    }


    public void setRefundGone() {
        mLayoutRefund.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardSetting() {
        //打开设置页面
        startIntent(SettingActivity.class);
        // The pay window is closed and the amount cleared once the settings screen has been
        // requested.
        mLayoutWindowPay.setVisibility(View.GONE);
        mTvPayMoney.setText("");
    }

    @Override
    public void onKeyboardPay(double payMoney) {
        // The window closes only if the field's text parses to a number above 0, e.g. "12.5"; "0"
        // or an empty field leave it open, and text that is not a number, such as ".", makes
        // Double.valueOf throw.
        int length = mTvPayMoney.getText().length();
        if (length > 0) {
            double floatPayMoney = Double.valueOf(mTvPayMoney.getText().toString());
            if (floatPayMoney > 0) {
                mLayoutWindowPay.setVisibility(View.GONE);
                mTvPayMoney.setText("");
            }
        }
    }


    @Override
    public void onKeyboardCancel() {
        // Undoes onKeyboardRefund: the scan field loses focus so scanner-gun input no longer lands
        // in it, and both the presenter's scanner and SweepCode2 are stopped.
        mLayoutRefund.setVisibility(View.GONE);
        mEtScanCode.setFocusable(false);
        mEtScanCode.setFocusableInTouchMode(false);
        mPresenter.stopCodeScanner();
        SweepCode2.getInstance().cancel();
        mLayoutWindowPay.setVisibility(View.GONE);
        mTvPayMoney.setText("");
    }

    @Override
    public void onKeyboardRefund() {
        // Guard so a second refund request while the panel is open does not open the scanner
        // again.
        if (mLayoutRefund.getVisibility() == View.VISIBLE) return;

        mLayoutRefund.setVisibility(View.VISIBLE);
        // Focus moves to the scan field so the scanner gun's keystrokes land there and reach the
        // Enter handler set up in initView.
        mEtScanCode.setFocusable(true);
        mEtScanCode.setFocusableInTouchMode(true);
        mEtScanCode.requestFocus();
        mEtScanCode.findFocus();
        mPresenter.initWXFace();
        SweepCode2.getInstance().openScan(new OnScanListener() {
            @Override
            public void onScanSuccess(final String code) {
                LogUtil.e(TAG, "扫码头扫码：" + code);
                // Posting through mHandler makes the refund run on the main thread whatever thread
                // delivers the scan result.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdvertFragment.this.onScanSuccess(code);
                    }
                });
            }

            @Override
            public void onScanError(Exception e) {

            }
        });
    }

    @Override
    public void onScanSuccess(String code) {
        // Both scanners are stopped before the refund request so their continuous recognition does
        // not deliver a second code and start another refund.
        mLayoutRefund.setVisibility(View.GONE);
        //停止扫码枪和扫码头连续识别模式
        mPresenter.stopCodeScanner();
        SweepCode2.getInstance().cancel();
        //请求退款
        mPresenter.refund(code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(Event.PayResult result) {
        // ThreadMode.MAIN delivers this on the main thread. 0 and 2 are spoken aloud and 3 closes
        // the refund panel; 1 and any other value do nothing here.
        int payResult = result.getPayResult();
        LogUtil.e(TAG, "payResult: 支付结果（tips:0失败；1成功；2取消; 3退款）：" + payResult);
        if (payResult == 0) {
            MscSpeechUtils.speech(mContext, "支付失败，请重新支付");
        } else if (payResult == 2) {
            MscSpeechUtils.speech(mContext, "支付已取消");
        } else if (payResult == 3) {//退款
            mLayoutRefund.setVisibility(View.GONE);
        }
    }
}
