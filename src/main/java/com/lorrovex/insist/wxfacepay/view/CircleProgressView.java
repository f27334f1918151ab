/*
 * Draws a filled circle with a ring around it, a clockwise progress arc on that ring starting at
 * the top, and a centred line of text, and runs a countdown that fills the arc. startProgress
 * hands a CountDownRunnable to ThreadPoolUtils. On that worker thread the runnable resets
 * currentAlpha to 100 and lowers it by one per step through invalidate(int), which posts a redraw.
 * onDraw reads currentAlpha to size the arc and, once it reaches 0, calls the ITimeout passed to
 * startProgress. stopProgress cancels the runnable and removes it from the pool.
 */
package com.lorrovex.insist.wxfacepay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;

/**
 * 带进度的自定义view
 */
public class CircleProgressView extends View {
    private int borderColor;
    private int circleColor;
    private Paint pCircle, pBorder, pProgress, pText;//圆，边框，进度，文字

    private int textColor;
    private String text = "";//提示文字
    private float textSize = 20;

    private int halfWidth;
    private int halfHeight;

    /**
     * Radius of the filled circle, which is also the inner edge of the ring.
     */
    private float circleRadius;

    private float circleAndBorderRadius;

    private float borderWidth;
    //顶部多时间文字较突出，为了将时间文字和进度文字居中对称，防止重叠，调整文字的位置
    private float topOffset = 60;

    /**
     * Divisor for the arc sweep: the arc closes once 100 - currentAlpha equals this value.
     */
    private int borderAlpha = 100;
    /**
     * Countdown value, from 100 (no arc) down to 0 (countdown over). The worker thread writes it
     * through invalidate(int) and onDraw reads it.
     */
    private int currentAlpha = 100;

    private CountDownRunnable mRunnable;//倒计时线程

    private int progressColor;

    private ITimeout iTimeout;

    /**
     * @param context 上下文
     * @param attrs   控件属性
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);//获取控件属性
        circleRadius = ta.getDimension(R.styleable.CircleProgressView_cpv_circleRadius, 80);//圆形的半径
        circleColor = ta.getColor(R.styleable.CircleProgressView_cpv_circleColor, Color.TRANSPARENT);//圆形的颜色
        borderColor = ta.getColor(R.styleable.CircleProgressView_cpv_borderColor, Color.WHITE);//边框颜色
        progressColor = ta.getColor(R.styleable.CircleProgressView_cpv_circleProgressColor, Color.WHITE);
        borderWidth = ta.getDimension(R.styleable.CircleProgressView_cpv_borderWidth, 10);//边框宽度，
        borderAlpha = ta.getInteger(R.styleable.CircleProgressView_cpv_borderAlpha, 100);//边框透明度
        text = ta.getString(R.styleable.CircleProgressView_cpv_text);//文字
        if (text == null) {
            text = "";
        }
        // Without the attribute the field's default of 20 stays.
        textSize = ta.getDimension(R.styleable.CircleProgressView_cpv_textSize, textSize);//文字大小
        textColor = ta.getColor(R.styleable.CircleProgressView_cpv_textColor, Color.WHITE);//文字颜色
        ta.recycle();

        // A stroke is centred on its path, so a path half a border width outside the circle puts
        // the stroke's inner edge on the circle: radius 80 and width 10 give 85, a stroke spanning
        // 80 to 90.
        circleAndBorderRadius = circleRadius + borderWidth / 2;//圆形跟边框的半径


        pProgress = new Paint();
        pProgress.setAntiAlias(true);
        pProgress.setColor(progressColor);
        pProgress.setStyle(Paint.Style.FILL);

        pBorder = new Paint();
        pBorder.setAntiAlias(true);
        pBorder.setColor(borderColor);
        pBorder.setStyle(Paint.Style.STROKE);
        pBorder.setStrokeWidth(borderWidth);

        pCircle = new Paint();
        pCircle.setAntiAlias(true);
        pCircle.setColor(circleColor);
        // Same stroke width as pBorder, so the background track lies exactly under the progress
        // arc.
        pCircle.setStyle(Paint.Style.STROKE);
        pCircle.setStrokeWidth(borderWidth);


        pText = new Paint();
        pText.setAntiAlias(true);
        pText.setStyle(Paint.Style.FILL);//文字样式为填充
        pText.setColor(textColor);//文字颜色
        pText.setTextSize(textSize);

    }

    /**
     * 获取当前的透明度
     *
     * @return 当前透明度
     */
    public int getCurrentAlpha() {
        return currentAlpha;
    }

    /**
     * 设置透明度并刷新界面
     *
     * @param alpha 需要刷新成的透明度
     */
    public void invalidate(int alpha) {
        // Called from the countdown worker thread, hence postInvalidate, which may be called off
        // the UI thread.
        this.currentAlpha = alpha;
        postInvalidate();
    }

    /**
     * 启动进度条的进度
     *
     * @param totalTime 总的时间
     * @param iTimeout  接口回调接口
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void startProgress(long totalTime, ITimeout iTimeout) {
        // A countdown still running is stopped first, so only the new one lowers currentAlpha.
        stopProgress();
        this.iTimeout = iTimeout;

        mRunnable = new CountDownRunnable(this, totalTime);
        Log.e("shanhe", "startProgress: " + mRunnable.toString());
        ThreadPoolUtils.execute(mRunnable);
    }

    public void stopProgress() {
        Log.e("shanhe", "startProgress: " + mRunnable);
        // Null when nothing was started or it was already stopped, so repeated calls do nothing.
        if (null != mRunnable) {
            // cancel makes a running loop exit at its next check; removeRunnable covers a runnable
            // still waiting in the pool.
            mRunnable.cancel();
            Log.e("shanhe", "stopProgress: 停止倒计时");
            ThreadPoolUtils.removeRunnable(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * 倒计时结束的回调接口
     */
    public interface ITimeout {
        /**
         * 回调方法
         */
        void timeout();
    }


    /**
     * onDraw方法
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画圆心以及整个布局的中心点
        halfWidth = getWidth() / 2;
        // Recomputed on every draw so the centre follows size changes.
        halfHeight = getHeight() / 2;
        //画圆形
        canvas.drawCircle(halfWidth, halfHeight, circleRadius, pProgress);

        if (currentAlpha >= 0) {

            //画边框
            RectF oval = new RectF();
            oval.left = halfWidth - circleAndBorderRadius;
            oval.top = halfHeight - circleAndBorderRadius;
            oval.right = halfWidth - circleAndBorderRadius + circleAndBorderRadius * 2;
            oval.bottom = halfHeight - circleAndBorderRadius + circleAndBorderRadius * 2;

            // A sweep of full magnitude draws the whole ring in circleColor as a track behind the
            // progress arc.
            canvas.drawArc(oval, -90, -360, false, pCircle);
            // For example, currentAlpha 75 with borderAlpha 100 gives 360 * 25 / 100 = 90 degrees,
            // a quarter turn clockwise from the top. 100 draws nothing and 0 draws the full ring.
            canvas.drawArc(oval, -90, 360.0F * (100 - currentAlpha) / borderAlpha, false, pBorder);

            //画文字 文字居中操作
            float textWide = pText.measureText(text, 0, text.length());

            // Subtracting half the measured width centres the text horizontally; the baseline sits
            // topOffset / 6 = 10 px below the centre.
            canvas.drawText(text, halfWidth - textWide / 2, halfHeight + topOffset / 6, pText);

            // The callback runs on the UI thread, inside onDraw, once per countdown: it is cleared
            // before it runs, so later redraws at 0 do not fire it again.
            if (currentAlpha == 0) {
                if (iTimeout != null) {
                    ITimeout timeout = iTimeout;
                    iTimeout = null;
                    timeout.timeout();
                }
            }

        }
    }

    class CountDownRunnable implements Runnable {
        private long totalTime = 2000;
        private CircleProgressView circleProgressView;
        /**
         * Volatile so that cancel(), called on another thread, is seen by the loop in run().
         */
        private volatile boolean isRun = true;

        public CountDownRunnable(CircleProgressView circleProgressView, long totalTime) {
            super();
            this.circleProgressView = circleProgressView;
            this.totalTime = totalTime;
            isRun = true;
        }

        public void cancel(){
            isRun =false;
        }

        @Override
        public final void run() {
            // 计时线程
            if (isRun){
                // The step delay divides the total by the 100 steps from the reset to 0. For
                // example, 3000 ms over 100 gives 30 ms per step.
                long everyTime = totalTime / 100;
                // Each run starts again from 100, whatever value a previous countdown left.
                circleProgressView.invalidate(100);
                // Exits on cancel or when the value reaches 0, so an uncancelled run takes 100
                // steps. Its last invalidate(0) leads to the draw that fires the timeout.
                while (isRun && circleProgressView.getCurrentAlpha() > 0) {
                    int alpha = circleProgressView.getCurrentAlpha() - 1;
                    circleProgressView.invalidate(alpha);
                    try {
                        // A totalTime below 100 makes everyTime 0, so the steps run without
                        // pausing.
                        Thread.sleep(everyTime);
                    } catch (Exception e) {
                        // An interrupted sleep is only printed; the loop goes on until it is
                        // cancelled or reaches 0.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
