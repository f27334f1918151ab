/*
 * Collects an order filter (a date range, a payment type and a payment status) and hands it back
 * to the calling screen as result extras. Each tap stores a value in the matching field and
 * redraws that row so only the tapped option looks selected. A custom range comes from a calendar
 * popup and is read when the popup closes. Confirm returns the current fields, and reset returns a
 * cleared filter; both then close the screen.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.view.CustomPopupWindow;

import java.util.Calendar;
import java.util.List;

/**
 * 功能描述：筛选
 */
public class FilterOrderActivity extends BaseActivity {
    /**
     * Reset and confirm both use this result code, so the caller tells them apart by the extras:
     * reset sends timeType -1 with empty time strings.
     */
    public static final int RESULT_CODE = 0x000b;
    @BindView(R.id.tv_seven_days)
    TextView mTvSevenDays;
    @BindView(R.id.tv_today)
    TextView mTvToday;
    @BindView(R.id.tv_yesterday)
    TextView mTvYesterday;
    @BindView(R.id.tv_date_custom)
    TextView mTvDateCustom;
    @BindView(R.id.tv_payment_status_error)
    TextView mTvPaymentStatusError;
    @BindView(R.id.tv_payment_status_refund_part)
    TextView mTvPaymentStatusRefundPart;
    @BindView(R.id.tv_payment_status_refund)
    TextView mTvPaymentStatusRefund;
    @BindView(R.id.tv_payment_status_paid)
    TextView mTvPaymentStatusPaid;
    @BindView(R.id.tv_payment_status_all)
    TextView mTvPaymentStatusAll;
    @BindView(R.id.tv_payment_type_wechar)
    TextView mTvPaymentTypeWechar;
    @BindView(R.id.tv_payment_type_cloud)
    TextView mTvPaymentTypeCloud;
    @BindView(R.id.tv_payment_type_ali)
    TextView mTvPaymentTypeAli;
    @BindView(R.id.tv_payment_type_all)
    TextView mTvPaymentTypeAll;
    @BindView(R.id.tv_filter_reset)
    TextView mTvFilterReset;
    @BindView(R.id.tv_filter_confirm)
    TextView mTvFilterConfirm;
    @BindView(R.id.cl_filter)
    LinearLayout mClFilter;
    @BindView(R.id.ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.ll_payment_type)
    LinearLayout mLlPaymentType;
    @BindView(R.id.ll_payment_status)
    LinearLayout mLlPaymentStatus;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    /**
     * Until a date option is tapped, timeType stays -1 while startTime and endTime already hold
     * today's start and end, so confirming at once sends today's bounds with timeType -1.
     */
    private int timeType = -1; // 页面显示的时间分类 0:今天 1:昨天 2:最近7天 3:自定义
    private String startTime = DateUtils.getCurrent00Time(); // 页面显示的开始时间
    private String endTime = DateUtils.getCurrent24Time(); // 页面显示的结束时间
    private int paymentType = -1; // 页面显示的支付方式  1：微信 3：云缴费 0：支付宝
    private int paymentStatus = -1; // 页面显示的支付状态 1：支付 3：支付失败 4：已退款 5:部分退款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_pop_filter_order);
        ButterKnife.bind(this);
        // Leaving by the back icon finishes without calling setResult, so the caller gets
        // Android's default cancelled result and no filter extras.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each option stores its code in one field and then calls setSelected on its row container, so
     * the highlight and the stored value change together. The custom date option only opens the
     * popup, and its fields change later when the popup is dismissed.
     */
    @OnClick({R.id.tv_today, R.id.tv_yesterday, R.id.tv_seven_days, R.id.tv_date_custom, R.id.tv_payment_status_error
            , R.id.tv_payment_status_refund_part, R.id.tv_payment_status_refund, R.id.tv_payment_status_paid
            , R.id.tv_payment_status_all, R.id.tv_payment_type_wechar, R.id.tv_payment_type_cloud
            , R.id.tv_payment_type_ali, R.id.tv_payment_type_all, R.id.tv_filter_reset, R.id.tv_filter_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_today:
                startTime = DateUtils.getCurrent00Time();
                endTime = DateUtils.getCurrent24Time();
                timeType = 0;
                setSelected(mLlDate, mTvToday);
                break;
            case R.id.tv_yesterday:
                startTime = DateUtils.getYesterday00Time();
                endTime = DateUtils.getYesterday24Time();
                timeType = 1;
                setSelected(mLlDate, mTvYesterday);
                break;
            case R.id.tv_seven_days:
                timeType = 2;
                // The start and end come from elements 0 and 1 of the array that getSevenDays
                // returns.
                startTime = DateUtils.getSevenDays()[0];
                endTime = DateUtils.getSevenDays()[1];
                setSelected(mLlDate, mTvSevenDays);
                break;
            // timeType, the times and the highlight stay unchanged here; the popup's dismiss
            // listener sets them only if dates were picked.
            case R.id.tv_date_custom:
                showCalendarView();
                break;
            case R.id.tv_payment_type_wechar:
                paymentType = 1;
                setSelected(mLlPaymentType,mTvPaymentTypeWechar);
                break;
            case R.id.tv_payment_type_cloud:
                paymentType = 3;
                setSelected(mLlPaymentType,mTvPaymentTypeCloud);
                break;
            case R.id.tv_payment_type_ali:
                paymentType = 0;
                setSelected(mLlPaymentType,mTvPaymentTypeAli);
                break;
            // "All" stores -1, the same value as the untouched default, so confirming after "all"
            // is the same as never choosing a type.
            case R.id.tv_payment_type_all:
                paymentType = -1;
                setSelected(mLlPaymentType,mTvPaymentTypeAll);
                break;
            case R.id.tv_payment_status_paid:
                paymentStatus = 1;
                setSelected(mLlPaymentStatus,mTvPaymentStatusPaid);

                break;
            case R.id.tv_payment_status_error:
                paymentStatus = 3;
                setSelected(mLlPaymentStatus,mTvPaymentStatusError);
                break;
            case R.id.tv_payment_status_refund:
                paymentStatus = 4;
                setSelected(mLlPaymentStatus,mTvPaymentStatusRefund);
                break;
            case R.id.tv_payment_status_refund_part:
                paymentStatus = 5;
                setSelected(mLlPaymentStatus,mTvPaymentStatusRefundPart);
                break;
            case R.id.tv_payment_status_all:
                paymentStatus = -1;
                setSelected(mLlPaymentStatus,mTvPaymentStatusAll);
                break;
            // The highlights are cleared before finishing, but the stored fields are not reset.
            // The returned extras are hard-coded to the cleared filter, whatever was chosen on
            // screen.
            case R.id.tv_filter_reset:
                setSelected(mLlDate, null);
                setSelected(mLlPaymentType, null);
                setSelected(mLlPaymentStatus, null);
                Intent intent1 = new Intent();
                intent1.putExtra("timeType",-1);
                intent1.putExtra("startTime","");
                intent1.putExtra("endTime","");
                intent1.putExtra("paymentType",-1);
                intent1.putExtra("paymentStatus",-1);
                setResult(RESULT_CODE,intent1);
                finish();
                break;
            // The values returned are the last ones stored by any option tap or a custom-date
            // dismissal. After a custom range, startTime and endTime hold "yyyy-MM-dd 00:00" and
            // "yyyy-MM-dd 23:59".
            case R.id.tv_filter_confirm:
                Intent intent = new Intent();
                intent.putExtra("timeType",timeType);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                intent.putExtra("paymentType",paymentType);
                intent.putExtra("paymentStatus",paymentStatus);
                setResult(RESULT_CODE,intent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Only direct children of rootView are visited. Every TextView child goes back to the normal
     * background and title colour, and every ImageView child is hidden. selected is painted
     * afterwards, so it ends up as the only highlighted view. Passing null leaves the whole row
     * unselected.
     */
    private void setSelected(View rootView, TextView selected) {
        if (rootView instanceof ViewGroup){
            ViewGroup parent = (ViewGroup)rootView;
            int count = parent.getChildCount();
            for(int i =0; i<count; i++){
                View view = parent.getChildAt(i);
                if (view instanceof TextView){
                    view.setBackgroundResource(R.drawable.filter_button_normal);
                    ((TextView)view).setTextColor(getResources().getColor(R.color.color_title));
                }
                if (view instanceof ImageView) {
                    view.setVisibility(View.GONE);
                }
            }
        }
         // This runs after the loop so it overrides the reset style that the loop just gave the
         // same view.
         if (selected != null){
                selected.setBackgroundResource(R.drawable.btn_main_color_6);
                selected.setTextColor(getResources().getColor(R.color.white));
            }
    }

    /**
     * Each call builds a new full-width, bottom-anchored popup that is focusable and closes on an
     * outside touch. The dates are read only in the dismiss listener, so closing the popup in any
     * way applies whatever is selected in the calendar.
     */
    private void showCalendarView() {
        CustomPopupWindow customPopupWindow = new CustomPopupWindow.Builder()
                .setContext(this)//设置context
                .setContentView(R.layout.module_pop_date_picker)//设置要显示的布局
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFouse(true)//是否获取焦点
                .setOutSideCancel(true)//设置点击外部取消
                .builder()//开始构建
                .showAtLocation(R.layout.module_pop_filter_order, Gravity.BOTTOM, 0, 0);//显示PopupWindow
        // Dims this activity while the popup is open; the dismiss listener restores the full alpha
        // of 1.
        Global.backgroundAlpha(this, 0.5f);
        // The calendar view is fetched once here and captured by the listener, which reads its
        // selection at dismissal.
        CalendarView calendarView = (CalendarView) customPopupWindow.getItemView(R.id.calendar_view);
        customPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { //监听关闭，根据选择的日期筛选
            @Override
            public void onDismiss() {
                // The alpha is restored before the selection is checked, so the screen is undimmed
                // even when no dates were picked.
                Global.backgroundAlpha(FilterOrderActivity.this, 1f);
                List<Calendar> dates = calendarView.getSelectedDates();
                // With no selected dates, timeType, the earlier times and the button label keep
                // their previous values.
                if (dates.size()>0){
                    timeType = 3;
                    // The first and last entries of the selected list are taken as the range ends.
                    // At first they are formatted as "MM-dd" only to build the button label, for
                    // example "MM-dd - MM-dd".
                    startTime = DateUtils.formatToString(dates.get(0).getTime(), "MM-dd");
                    endTime = DateUtils.formatToString(dates.get(dates.size()-1).getTime(), "MM-dd");
                    mTvDateCustom.setText(startTime + " - " + endTime);
                    setSelected(mLlDate, mTvDateCustom);

                    // After the label is set, both fields are overwritten with full dates plus a
                    // time of day, so the label and the returned values use different formats. The
                    // end gets "23:59", so a range picked on one day covers that whole day.
                    startTime = DateUtils.formatToString(dates.get(0).getTime(), "yyyy-MM-dd")+" 00:00";
                    endTime = DateUtils.formatToString(dates.get(dates.size()-1).getTime(), "yyyy-MM-dd")+" 23:59";
                }

            }
        });
    }
}
