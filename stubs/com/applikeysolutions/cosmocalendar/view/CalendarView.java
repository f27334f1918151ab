// Stand-in for CosmoCalendar (com.applikeysolutions.cosmocalendar, not served by Maven Central): a
// month calendar with range selection. Written from the app's calls (DayReportListActivity and
// FilterOrderActivity read getSelectedDates() when their date popup closes), not from the library's
// source. It shows one month at a time (‹ and › change month) as a 7-column grid of day numbers.
// The first touched day starts a range, the second ends it (either order), a third starts a new
// range. getSelectedDates() returns every day of the range, earliest first, each at 00:00; it is
// empty (never null) when nothing is selected. setSelectedRange(start, end) selects from code. No
// XML attributes are read.
package com.applikeysolutions.cosmocalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xff1aad19;
    private static final int RANGE_COLOR = 0x331aad19;

    private final TextView mTitle;
    private final LinearLayout mGrid;
    /** First day of the month on screen. */
    private final Calendar mMonth = Calendar.getInstance();
    private Calendar mStart;
    private Calendar mEnd;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        toDayStart(mMonth);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = newCell("‹");
        mTitle = newCell("");
        TextView next = newCell("›");
        header.addView(prev, new LayoutParams(dp(48), ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(dp(48), ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, -1);
                render();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                render();
            }
        });

        LinearLayout week = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView cell = newCell(day);
            cell.setTextColor(Color.GRAY);
            week.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    /**
     * Every day from the start of the range to its end, earliest first; only the start while the
     * range is still open; empty when nothing is selected.
     */
    public List<Calendar> getSelectedDates() {
        List<Calendar> dates = new ArrayList<>();
        if (mStart == null) {
            return dates;
        }
        Calendar day = (Calendar) mStart.clone();
        Calendar last = mEnd != null ? mEnd : mStart;
        while (!day.after(last)) {
            dates.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Selects the days from start to end (in either order; times of day are ignored) and shows the
     * month of the earlier one. A null start clears the selection.
     */
    public void setSelectedRange(Calendar start, Calendar end) {
        if (start == null) {
            mStart = null;
            mEnd = null;
        } else {
            mStart = dayOf(start);
            mEnd = dayOf(end != null ? end : start);
            if (mEnd.before(mStart)) {
                Calendar swap = mStart;
                mStart = mEnd;
                mEnd = swap;
            }
            mMonth.setTimeInMillis(mStart.getTimeInMillis());
            mMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        render();
    }

    private void onDayTouched(Calendar day) {
        if (mStart == null || mEnd != null) {
            mStart = day;
            mEnd = null;
        } else if (day.before(mStart)) {
            mEnd = mStart;
            mStart = day;
        } else {
            mEnd = day;
        }
        render();
    }

    private void render() {
        mTitle.setText(String.format(Locale.CHINA, "%d年%02d月", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1));
        mGrid.removeAllViews();
        int leading = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (leading + days + 6) / 7 * 7;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                mGrid.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int dayOfMonth = i - leading + 1;
            TextView cell = newCell(dayOfMonth >= 1 && dayOfMonth <= days ? String.valueOf(dayOfMonth) : "");
            if (dayOfMonth >= 1 && dayOfMonth <= days) {
                final Calendar day = (Calendar) mMonth.clone();
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                paint(cell, day);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayTouched(day);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, dp(40), 1));
        }
    }

    private void paint(TextView cell, Calendar day) {
        boolean isEnd = (mStart != null && day.compareTo(mStart) == 0) || (mEnd != null && day.compareTo(mEnd) == 0);
        boolean inRange = mStart != null && mEnd != null && day.after(mStart) && day.before(mEnd);
        if (isEnd) {
            cell.setBackgroundColor(SELECTED_COLOR);
            cell.setTextColor(Color.WHITE);
        } else if (inRange) {
            cell.setBackgroundColor(RANGE_COLOR);
        }
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xff333333);
        cell.setTextSize(15);
        cell.setPadding(0, dp(8), 0, dp(8));
        return cell;
    }

    private static Calendar dayOf(Calendar time) {
        Calendar day = (Calendar) time.clone();
        toDayStart(day);
        return day;
    }

    private static void toDayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
