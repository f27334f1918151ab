// Stand-in for Android-PickerView 4 (com.bigkoo.pickerview, not served by Maven Central): called
// when the user confirms a time picker. Written from HandoverRecordActivity's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the time on the picker when it was confirmed
     * @param v    the view that confirmed it (the picker's confirm button)
     */
    void onTimeSelect(Date date, View v);
}
