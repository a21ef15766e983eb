/*
 * A date picker that slides in from the bottom. Cancel closes it; confirm closes it and passes the
 * picked date to the listener both as one yyyy-MM-dd string and as separate zero-padded month and
 * day strings.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

import java.util.Locale;

/**
 * 选择日期框,确认时回调 yyyy-MM-dd 格式的日期
 */
public class DateDialog extends GeekDialog {

    @FindViewById(id = R.id.date_picker)
    private DatePicker datePicker;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    private DateConfirmListener dateConfirmListener;

    public DateDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_date, -1, -2);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even with no listener set, so confirm then acts like cancel.
                dismiss();
                if (dateConfirmListener != null) {
                    // DatePicker months are 0-based, hence the +1, and the fixed locale keeps the
                    // digits independent of the device language. Picking March 5 gives month "03",
                    // day "05" and a date ending in "-03-05".
                    String month = String.format(Locale.CHINA, "%02d", datePicker.getMonth() + 1);
                    String day = String.format(Locale.CHINA, "%02d", datePicker.getDayOfMonth());
                    dateConfirmListener.confirm(datePicker.getYear() + "-" + month + "-" + day, month, day);
                }
            }
        });
    }

    public void setDateConfirmListener(DateConfirmListener listener) {
        this.dateConfirmListener = listener;
    }

    /**
     * 同上,并把初始日期设为今年的 month 月 day 日
     */
    public void setDateConfirmListener(DateConfirmListener listener, int month, int day) {
        setDateConfirmListener(listener);
        // Keeps the picker's current year and converts the 1-based month to the picker's 0-based
        // month. For example, month 12 and day 31 become updateDate(year, 11, 31).
        datePicker.updateDate(datePicker.getYear(), month - 1, day);
    }

    public interface DateConfirmListener {
        void confirm(String date, String month, String day);
    }
}
